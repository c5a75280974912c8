/*
 * Declares the calls that start one window's recording stream from each kind of source, then the
 * calls that steer it once it runs: pause, continue, resume, seek and speed, plus queries for link
 * type, stream mode and stream handle. Most play calls take their settings as flat parameters. The
 * device-time, device-file and open-cloud calls can instead take a source object from the
 * compose.source package. Speed follows one rule throughout: a negative n stands for 1/|n|.
 */
package com.lc.media.components.compose.presenter;

import com.lc.media.components.compose.source.LCOpenCloudSource;
import com.lc.media.components.compose.source.LCOpenDevFileSource;
import com.lc.media.components.compose.source.LCOpenDevTimeSource;

/**
 * Starts and controls the recording stream of one window: cloud, device (by time, by file, DH
 * P2P, IP device) and open-platform recordings.
 */
public interface IComPresenter {

    /**
     * Flat-parameter form of device playback over a time span. The LCOpenDevTimeSource overload
     * below uses the inherited access and play tokens in place of userName and pwd.
     */
    void playDevRecordStreamByTime(int encryptMode_1, int encryptMode_2, String pid, String did, int cid,
                                   String bindPid, String bindDid, int bindCid, String streamType,
                                   String userName, String pwd, long startTime, long endTime, String psk,
                                   int isOpt, boolean forceMts, boolean isTls, boolean isThrowP2pAuthErr,
                                   float speed, String streamEntryAddr, String streamUrlV4, String salt,
                                   String quic, int fileType);

    void playDevRecordStreamByTime(LCOpenDevTimeSource openRecordSource);

    /**
     * Object form of playback by file: fileId names the file and offsetTime gives the seconds into
     * it to start at, so 0 starts at the beginning.
     */
    void playDevRecordStreamByFile(LCOpenDevFileSource openRecordSource);

    void playDevRecordStreamByFile(int encryptMode_1, int encryptMode_2, String pid, String did, int cid,
                                   String bindPid, String bindDid, int bindCid, String fileName,
                                   String userName, String pwd, String psk, int offsetTime, int isOpt,
                                   boolean forceMts, boolean isTls, boolean isThrowP2pAuthErr, float speed,
                                   String streamEntryAddr, String streamUrlV4, String salt, String quic);

    /**
     * @param streamType "0" for the main stream, anything else for the sub stream
     */
    void playDHDevRecordStream(String did, int cid, String streamType, long startTime, long endTime,
                               String userName, String pwd, String devP2PAk, String devP2PSk);

    void playIPDevRecordStream(String did, int cid, boolean isMainStream, String authName, String authPassword,
                               String localIP, int localRtspPort, int localHttpPort, boolean isPrivate,
                               boolean isTls, long startTime, long endTime, int messageTimeout);

    void playCloudRecordStream(String pid, String did, int cid, long recordId, String recordType, String region,
                               String recordPath, int hlsType, int offsetTime, int encryptMode, int timeout,
                               float speed, String passWord, int playframeRate);

    /**
     * Takes the first overload's fourteen parameters in the same order, then m3uPath, uid, ak,
     * fileToken, expireTime and streamAddr.
     */
    void playCloudRecordStream(String pid, String did, int cid, long recordId, String recordType, String region,
                               String recordPath, int hlsType, int offsetTime, int encryptMode, int timeout,
                               float speed, String passWord, int playframeRate, String m3uPath, String uid,
                               String ak, String fileToken, String expireTime, String streamAddr);

    /**
     * Puts bindDid between did and cid. The rest are the cloud-record parameters without
     * playframeRate.
     */
    void playCloudDiskRecordStream(String pid, String did, String bindDid, int cid, long recordId,
                                   String recordType, String region, String recordPath, int hlsType,
                                   int offsetTime, int encryptMode, int timeout, float speed, String passWord);

    /**
     * Plays a stream another player already pulled (see getStreamHandle).
     */
    void playStreamByHandle(long handle, long port, String did, int cid, String pid);

    /**
     * The recording is identified by the source's recordRegionId and recordType, and playback
     * starts offsetTime seconds in.
     */
    void playOpenCloudRecordStream(LCOpenCloudSource cloudSource);

    void pauseAsync();

    void continuePlayAsync();

    void resumeAsync();

    void seekAsync(long playTime);

    /**
     * @param speed          a negative value n plays at 1/|n|
     * @param isRestartSpeed set the speed even when it did not change
     */
    void setPlaySpeed(float speed, boolean isRestartSpeed);

    /**
     * Delegates with isRestartSpeed false, so asking again for the speed already set need not
     * reapply it. For example, setPlaySpeed(-2) asks for half speed.
     */
    default void setPlaySpeed(float speed) {
        setPlaySpeed(speed, false);
    }

    float getPlaySpeed();

    String getPlayLinkType(String did, String pid);

    int getCurStreamMode();

    /**
     * Its result is the handle that playStreamByHandle refers to. playPort is an array the caller
     * supplies.
     */
    long getStreamHandle(long[] playPort);
}
