// Stand-in for the open-platform SDK's live play window (com.lorreno.opensdk.media.realtime); see
// LCOpenSDK_PlayWindow for what it does.
package com.lorreno.opensdk.media.realtime;

import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.PTZControllerInfo;
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener;

public class LCOpenSDK_PlayRealWindow extends LCOpenSDK_PlayWindow {
    private LCOpenSDK_PlayRealListener listener = new LCOpenSDK_PlayRealListener();
    private PTZControllerInfo ptz;

    public void setPlayRealListener(LCOpenSDK_PlayRealListener listener) {
        this.listener = listener;
    }

    public void playRtspReal(LCOpenSDK_ParamReal param) {
        open(param.deviceId, param.channelId);
    }

    public void stopRtspReal(boolean keepLastFrame) {
        close();
    }

    /** Keeps the last PTZ command, sent while the stream plays. */
    public void controlMovePTZ(PTZControllerInfo info) {
        if (playing) {
            // This stub only stores the command and never sends it, unlike the SDK window, which
            // passes it on to the camera.
            ptz = info;
        }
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
