/*
 * Contract for starting one window's cloud-recording stream in one of four ways: by record fields,
 * by those plus access fields, from the cloud disk, or by a handle taken over from another player.
 * Once started, the stream can be paused, resumed, moved with a seek, or played at another speed.
 */
package com.lc.media.components.cloud.presenter;

/**
 * Starts and controls the cloud-recording stream of one window.
 */
public interface ICloudPresenter {

    void playCloudRecordStream(String pid, String did, int cid, long recordId, String recordType, String region,
                               String recordPath, int hlsType, int offsetTime, int encryptMode, int timeout,
                               float speed, String passWord);

    /**
     * Same as the shorter overload, plus the six access fields that LCCloudSource holds from
     * m3uPath to streamAddr.
     */
    void playCloudRecordStream(String pid, String did, int cid, long recordId, String recordType, String region,
                               String recordPath, int hlsType, int offsetTime, int encryptMode, int timeout,
                               float speed, String passWord, String m3uPath, String uid, String ak,
                               String fileToken, String expireTime, String streamAddr);

    /**
     * The cloud-disk variant adds bindDid and takes none of the access fields.
     */
    void playCloudDiskRecordStream(String pid, String did, String bindDid, int cid, long recordId,
                                   String recordType, String region, String recordPath, int hlsType,
                                   int offsetTime, int encryptMode, int timeout, float speed, String passWord);

    /**
     * Uses the handle and port pair instead of any record fields.
     */
    void playStreamByHandle(long handle, long port, String did, int cid, String pid);

    void pauseAsync();

    void resumeAsync();

    /**
     * @param speed          a negative value n plays at 1/|n|
     * @param isRestartSpeed set the speed even when it did not change
     */
    void setPlaySpeed(float speed, boolean isRestartSpeed);

    /**
     * Passes false, so an unchanged speed is not set again; setPlaySpeed(-2) asks for half speed.
     */
    default void setPlaySpeed(float speed) {
        setPlaySpeed(speed, false);
    }

    float getPlaySpeed();

    void seekAsync(long playTime);

    String getPlayLinkType(String did, String pid);

    int getCurStreamMode();

    long getStreamHandle(long[] playPort);
}
