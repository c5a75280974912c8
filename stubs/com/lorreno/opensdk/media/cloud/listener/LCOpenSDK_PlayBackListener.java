// Stand-in for the open-platform SDK's playback-window callbacks (com.lorreno.opensdk.media.cloud.listener).
package com.lorreno.opensdk.media.cloud.listener;

public class LCOpenSDK_PlayBackListener {
    public void onPlayLoading(int winId) {
    }

    public void onPlayFail(int winId, String errorCode, String context, int errorType) {
    }

    public void onPlayBegin(int winId, String context) {
    }

    public void onReceiveData(int winId, String context, int streamType) {
    }

    public void onStreamLogInfo(int winId, String context, String logInfo) {
    }

    public void onProgressStatus(int winId, String context, String logInfo) {
    }

    public void onRecordStop(int winId, String context, int errorCode) {
    }

    public void onConnectInfoConfig(int winId, String context, String requestId, String ip, int localPort, int remotePort) {
    }

    public void onResolutionChanged(int winId, int width, int height) {
    }

    public void onAssistFrameInfo(int winId, String assistFrameInfo) {
    }

    public void onStreamCallback(int winId, String context, byte[] data, int dataSize) {
    }

    public void onPlayTime(int winId, String context, long playTime) {
    }

    public void onPlayFinished(int winId, String context) {
    }
}
