package com.mm.android.mobilecommon.widget.videoview;

/**
 * Play status of an OpenCellWindow, for the page that shows it.
 */
public interface VideoCallbackListener {
    /** The stream is encrypted: the page should ask for the device key. */
    void inputEncryptKey();

    void loadingStatus(OpenCellData.LoadStatus status, String context, String extra);

    /** Playback time of a record, as the play window reports it. */
    void onPlayTime(String context, long playTime, int channelId);

    /** A record finished playing; cellKey is deviceId + channelId of the cell. */
    void onPlayFinished(String context, String cellKey);
}
