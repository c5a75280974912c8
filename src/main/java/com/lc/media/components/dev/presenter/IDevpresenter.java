/*
 * Device-recording counterpart of the compose presenter. It offers four ways to start a stream: by
 * time, by file, over the DH protocol and from a local IP device. It then offers pause, resume,
 * continue, seek and speed control, plus queries for link type and stream mode. The time and file
 * calls take their source object as the first argument, ahead of the flat settings.
 */
package com.lc.media.components.dev.presenter;

import com.lc.media.components.dev.source.LCFileDevSource;
import com.lc.media.components.dev.source.LCTimeDevSource;

/**
 * Starts and controls the device-recording stream of one window.
 */
public interface IDevpresenter {

    /**
     * timeDevSource comes first, followed by the same flat parameters, in the same order, as the
     * compose presenter's flat time overload.
     */
    void playDevRecordStreamByTime(LCTimeDevSource timeDevSource, int encryptMode_1, int encryptMode_2, String pid,
                                   String did, int cid, String bindPid, String bindDid, int bindCid,
                                   String streamType, String userName, String pwd, long startTime, long endTime,
                                   String psk, int isOpt, boolean forceMts, boolean isTls,
                                   boolean isThrowP2pAuthErr, float speed, String streamEntryAddr,
                                   String streamUrlV4, String salt, String quic, int fileType);

    /**
     * fileSource comes first, followed by the compose presenter's flat file parameters in the same
     * order.
     */
    void playDevRecordStreamByFile(LCFileDevSource fileSource, int encryptMode_1, int encryptMode_2, String pid,
                                   String did, int cid, String bindPid, String bindDid, int bindCid,
                                   String fileName, String userName, String pwd, String psk, int offsetTime,
                                   int isOpt, boolean forceMts, boolean isTls, boolean isThrowP2pAuthErr,
                                   float speed, String streamEntryAddr, String streamUrlV4, String salt,
                                   String quic);

    void playDHDevRecordStream(String did, int cid, String streamType, long startTime, long endTime,
                               String userName, String pwd, String devP2PAk, String devP2PSk);

    void playIPDevRecordStream(String did, int cid, boolean isMainStream, String authName, String authPassword,
                               String localIP, int localRtspPort, int localHttpPort, boolean isPrivate,
                               boolean isTls, long startTime, long endTime, int messageTimeout);

    void pauseAsync();

    void resumeAsync();

    void continuePlayAsync();

    void seekAsync(long playTime);

    /**
     * @param speed          a negative value n plays at 1/|n|
     * @param isRestartSpeed set the speed even when it did not change
     */
    void setPlaySpeed(float speed, boolean isRestartSpeed);

    /**
     * Passes isRestartSpeed as false. Under the speed rule, setPlaySpeed(-4) asks for a quarter of
     * normal speed.
     */
    default void setPlaySpeed(float speed) {
        setPlaySpeed(speed, false);
    }

    float getPlaySpeed();

    String getPlayLinkType(String did, String pid);

    int getCurStreamMode();
}
