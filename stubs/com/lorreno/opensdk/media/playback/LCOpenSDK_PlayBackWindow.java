// Stand-in for the open-platform SDK's record play window (com.lorreno.opensdk.media.playback); see
// LCOpenSDK_PlayWindow for what it does. A seek reports the new play time.
package com.lorreno.opensdk.media.playback;

import com.lorreno.opensdk.media.LCOpenSDK_ParamCloudRecord;
import com.lorreno.opensdk.media.LCOpenSDK_ParamDeviceRecord;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener;

public class LCOpenSDK_PlayBackWindow extends LCOpenSDK_PlayWindow {
    private LCOpenSDK_PlayBackListener listener = new LCOpenSDK_PlayBackListener();
    private boolean paused;
    private int speed = 1;
    private boolean replay;
    private int subscribeTimeout;

    public void setPlayBackListener(LCOpenSDK_PlayBackListener listener) {
        this.listener = listener;
    }

    public void playRecordStream(LCOpenSDK_ParamCloudRecord param) {
        open(param.deviceId, param.channelId);
    }

    public void playRecordStream(LCOpenSDK_ParamDeviceRecord param) {
        open(param.deviceId, param.channelId);
    }

    public void stopRecordStream(boolean keepLastFrame) {
        close();
        paused = false;
    }

    public void pauseAsync() {
        paused = playing;
    }

    public void resumeAsync() {
        paused = false;
    }

    /** Moves to time (seconds) and reports it. */
    public void seek(int time) {
        // This stub moves nothing: it only echoes time to onPlayTime while playing, unlike the SDK
        // window, which jumps playback there.
        if (playing) {
            listener.onPlayTime(winId, "", time);
        }
    }

    public void setPlaySpeed(int speed) {
        // Stored but never read in this stub, unlike the SDK window, which changes the play rate.
        this.speed = speed;
    }

    public void setReplay(boolean replay, int subscribeTimeout) {
        this.replay = replay;
        this.subscribeTimeout = subscribeTimeout;
    }

    @Override
    protected void onLoading() {
        listener.onPlayLoading(winId);
    }

    @Override
    protected void onBegin() {
        listener.onPlayBegin(winId, "");
    }

    @Override
    protected void onFail(String errorCode, int errorType) {
        listener.onPlayFail(winId, errorCode, "", errorType);
    }
}
