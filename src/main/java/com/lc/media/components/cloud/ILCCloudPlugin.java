package com.lc.media.components.cloud;

import com.lc.media.components.base.IBasePlayPlugin;
import com.lc.media.components.cloud.observer.LCCloudObserver;

/**
 * Playback of one cloud recording in one window.
 */
public interface ILCCloudPlugin extends IBasePlayPlugin<LCCloudObserver> {

    /**
     * Plays the recording, or the one set before when it is null.
     */
    void playCloudRecordStream(LCCloudSource cloudSource);

    default void playCloudRecordStream() {
        playCloudRecordStream(null);
    }

    /**
     * [error, handle] of the running stream; [2] when not playing.
     */
    long[] getStreamHandle();

    /**
     * @param cloudSpeed play speed; a negative value n plays at 1/|n|
     */
    void setPlaySpeed(float cloudSpeed);

    float getPlaySpeed();

    /**
     * @param playTime position to jump to
     */
    void seekAsync(long playTime);

    void pauseAsync();

    void resumeAsync();
}
