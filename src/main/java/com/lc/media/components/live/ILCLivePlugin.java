package com.lc.media.components.live;

import com.lc.media.components.base.IBasePlayPlugin;
import com.lc.media.components.live.observer.LCLiveObserver;
import com.lc.media.components.live.source.LCRealSource;

/**
 * Live view of one device channel in one window.
 */
public interface ILCLivePlugin extends IBasePlayPlugin<LCLiveObserver> {

    /**
     * Binds the source to the window without playing it; observers get onPrepareSuccess.
     */
    void prepareLiveSource(LCRealSource realSource);

    /**
     * Draws the private data of the stream (OSD, detection boxes) or stops drawing it.
     */
    void setRenderPrivateData(boolean bEnable);

    /**
     * Plays the source, or the source bound before when it is null.
     */
    void playDeviceRTStream(LCRealSource realSource);

    default void playDeviceRTStream() {
        playDeviceRTStream(null);
    }

    /**
     * [port, handle] of the running stream, for handing it to another player; [0, 0] when not
     * playing.
     */
    long[] getStreamHandle();

    void setOpenPTZ(boolean isOpenPTZ);

    /**
     * Continues a playing stream, or starts the bound source again when stopped.
     */
    void continuePlay();
}
