package com.lc.media.components.compose;

import com.lc.media.components.base.IBasePlayPlugin;
import com.lc.media.components.cloud.LCCloudSource;
import com.lc.media.components.compose.observer.LCComObserver;
import com.lc.media.components.compose.source.LCOpenRecordSource;
import com.lc.media.components.dev.source.BaseDevSource;

/**
 * Playback of one recording in one window, whether it is kept in the cloud, on the device or
 * reached through the open platform.
 */
public interface ILCComPlugin extends IBasePlayPlugin<LCComObserver> {

    /**
     * Plays the open-platform recording, or the one set before when it is null.
     */
    void playOpenRecordStream(LCOpenRecordSource cloudSource);

    default void playOpenRecordStream() {
        playOpenRecordStream(null);
    }

    /**
     * Plays the cloud recording, or the source set before when it is null.
     */
    void playCloudRecordStream(LCCloudSource cloudSource);

    default void playCloudRecordStream() {
        playCloudRecordStream(null);
    }

    /**
     * Plays the device recording, or the source set before when it is null.
     */
    void playDeviceRecordStream(BaseDevSource devSource);

    default void playDeviceRecordStream() {
        playDeviceRecordStream(null);
    }

    /**
     * [port, handle] of the cloud stream playing, to share it with another player; [0, 0] when
     * none is.
     */
    long[] getStreamHandle();

    /**
     * @param cloudSpeed play speed; a negative value n plays at 1/|n|
     */
    void setPlaySpeed(float cloudSpeed);

    float getPlaySpeed();

    /**
     * Continues the stream playing or paused; otherwise plays the source set before again.
     */
    void continuePlay();

    /**
     * @param playTime position to jump to
     */
    void seekAsync(long playTime);

    void pauseAsync();

    void resumeAsync();
}
