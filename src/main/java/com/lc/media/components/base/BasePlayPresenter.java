package com.lc.media.components.base;

import android.view.Surface;

import com.lorreno.lcsdk.LCSDK_PlayWindow;

/**
 * Holds the player of one play window and the listener its results go to. Besides forwarding,
 * it reports to the listener what the player does not report itself: stop, snapshot, record and
 * sound changes.
 *
 * @param <L> the listener of the plugin
 */
public abstract class BasePlayPresenter<L extends BasePlayListener> {
    private final LCSDK_PlayWindow playManager = new LCSDK_PlayWindow();
    private L listener;
    /**
     * The surface auto-track currently draws its tracking frame on (main or child window).
     */
    private Surface subSurface;
    private String requestId;
    /**
     * The last snapshot taken: a recording started after it has it as its cover.
     */
    private String lastSnapPath = "";
    private String recordCoverPath = "";
    private long recordStartTime = 0;

    public LCSDK_PlayWindow getPlayManager() {
        return playManager;
    }

    public L getListener() {
        return listener;
    }

    /**
     * The listener receives the player's callbacks as well as what this presenter reports.
     */
    public void setPlayListener(L listener) {
        this.listener = listener;
        playManager.setPlayListener(listener);
    }

    public void setSurface(Surface surface) {
        playManager.setSurface(surface);
    }

    public Surface getSubSurface() {
        return subSurface;
    }

    public void setSubSurface(Surface subSurface) {
        this.subSurface = subSurface;
    }

    public void stopPlay() {
        stopPlay(false, true);
    }

    /**
     * Ends a running recording first (reported as finished), then stops the stream.
     *
     * @param isKeepLastFrame keep the last picture on the window
     * @param isCallback      tell the observers that play stopped
     */
    public void stopPlay(boolean isKeepLastFrame, boolean isCallback) {
        if (playManager.isRecording()) {
            stopRecord();
        }
        playManager.stopAsyncEx(isKeepLastFrame);
        if (listener != null) {
            listener.onPlayStop(isCallback);
        }
    }

    public void stopPlayAsync(boolean isKeepLastFrame, boolean isCallback) {
        stopPlay(isKeepLastFrame, isCallback);
    }

    /**
     * After a failure: releases the stream the player may still hold and marks the window as in
     * error, without telling the observers again.
     */
    public void errorPlay() {
        if (playManager.isRecording()) {
            stopRecord();
        }
        playManager.stopAsyncEx(false);
        if (listener != null) {
            listener.onPlayError();
        }
    }

    public boolean setSEnhanceMode(int noiseLevel) {
        return playManager.setSEnhanceMode(noiseLevel);
    }

    public boolean setEnableHWDecode(boolean isEnable) {
        return playManager.setEnableHWDecode(isEnable);
    }

    /**
     * @param isCallback report onSnapPicSuccess / onSnapPicFail
     */
    public boolean snapPic(String path, boolean isCallback) {
        boolean isSuccess = playManager.snapPic(path) > 0;
        if (isSuccess) {
            lastSnapPath = path;
        }
        if (isCallback && listener != null) {
            if (isSuccess) {
                listener.onSnapPicSuccess(path);
            } else {
                listener.onSnapPicFail();
            }
        }
        return isSuccess;
    }

    /**
     * Reports onRecordSuccess or onRecordFail.
     */
    public void startRecord(String filePath) {
        boolean isSuccess = playManager.startRecord(filePath, 0) > 0;
        if (isSuccess) {
            recordCoverPath = lastSnapPath;
            recordStartTime = System.currentTimeMillis();
        }
        if (listener != null) {
            if (isSuccess) {
                listener.onRecordSuccess();
            } else {
                listener.onRecordFail();
            }
        }
    }

    /**
     * Reports onRecordFinish with the recording's cover and its length in seconds.
     */
    public void stopRecord() {
        if (playManager.stopRecord() > 0 && listener != null) {
            int duration = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
            listener.onRecordFinish(recordCoverPath, duration);
        }
    }

    public boolean isRecording() {
        return playManager.isRecording();
    }

    /**
     * @param isCallback report onSoundChanged(true)
     */
    public boolean playAudio(boolean isCallback) {
        boolean isSuccess = playManager.playAudio() > 0;
        if (isSuccess && isCallback && listener != null) {
            listener.onSoundChanged(true);
        }
        return isSuccess;
    }

    /**
     * @param isCallback report onSoundChanged(false)
     */
    public boolean stopAudio(boolean isCallback) {
        boolean isSuccess = playManager.stopAudio() > 0;
        if (isSuccess && isCallback && listener != null) {
            listener.onSoundChanged(false);
        }
        return isSuccess;
    }

    /**
     * Digital zoom factor of the picture, 1 when not zoomed.
     */
    public float getScale() {
        return playManager.getScale();
    }

    public float getPlayScale() {
        return playManager.getScale();
    }

    public void doEZoomBegin() {
        playManager.doEZoomBegin();
    }

    public void doEZooming(float scale) {
        playManager.doEZooming(scale);
    }

    public void doEZoomEnd() {
        playManager.doEZoomEnd();
    }

    public boolean doTranslateBegin() {
        return playManager.doTranslateBegin();
    }

    public void doTranslating(float dx, float dy) {
        playManager.doTranslating(dx, dy);
    }

    public boolean doTranslateEnd() {
        return playManager.doTranslateEnd();
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void renderVideo(boolean bEnable) {
        playManager.renderVideo(bEnable);
    }

    public void setViewProportion(boolean bEnable) {
        playManager.setViewProportion(bEnable);
    }

    public void onViewSizeChange(int width, int height) {
        playManager.onViewSizeChange(width, height);
    }

    public void addPlayerGroup(long groupHandle, boolean isRefrence) {
        playManager.addPlayerGroup(groupHandle, isRefrence);
    }

    public void delFromPlayGroup() {
        playManager.delFromPlayGroup();
    }

    public void setPickRegion(int centerX, int centerY, int xSize, int ySize) {
        playManager.setPickRegion(centerX, centerY, xSize, ySize);
    }

    /**
     * @param surface the child window the tracked target is drawn on
     */
    public boolean setMutiWindowAutoTrackEnable(boolean enable, int trackType, Surface surface, int senceType) {
        return playManager.setMutiWindowAutoTrackEnable(enable, trackType, surface, senceType);
    }

    public boolean renderChildView(Surface surface, boolean enable) {
        return playManager.renderChildView(surface, enable);
    }

    /**
     * Moves the tracking frame to the surface given (main or child window).
     */
    public boolean setAutoTrackUIView(Surface surface) {
        subSurface = surface;
        return playManager.setAutoTrackUIView(surface);
    }

    /**
     * Releases the player.
     */
    public void onDestory() {
        playManager.uninit();
    }
}
