package com.lc.media.components.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.media.components.ui.adapter.CoverViewAdapter;
import com.lc.media.components.ui.adapter.LCCoverViewAdapter;
import com.lc.media.components.ui.config.LCWindowConfig;
import com.lc.media.components.ui.interface_.LCChildWindowListener;
import com.lc.media.components.ui.observer.LCPlayWindowObserver;
import com.lc.media.components.utils.LCObserver;

/**
 * A play plugin: one play window with its player. Play results reach the observers added with
 * addObserver, gestures on the window reach those added with addWindowObserver; both carry the
 * window id given to onCreateView.
 *
 * @param <T> the observer type of the plugin
 */
public interface IBasePlayPlugin<T extends LCObserver> {

    View onCreateView(LayoutInflater inflater, ViewGroup container, int winId);

    /**
     * Builds the child (auto-track) window over the play window. The view returned is not
     * attached: the caller adds it. Null while no play window exists.
     */
    View openChildView(ViewGroup container, CoverViewAdapter<? extends CoverViewAdapter.CoverHolder> coverViewAdapter,
                       LCChildWindowListener childWindowListener);

    default View openChildView(ViewGroup container) {
        return openChildView(container, null, null);
    }

    void setPickRegion(int centerX, int centerY, int xSize, int ySize);

    void setMutiWindowAutoTrackEnable(boolean isEnable, int trackType, int senceType);

    void displayPlayWindow(boolean isShow, boolean isAnimator);

    void setWindowConfig(LCWindowConfig windowConfig);

    void openAutoTrack();

    void swapAutoTrack();

    boolean isMainTrackWindow();

    void closeAutoTrack();

    void supportTranslate(boolean support);

    <C extends LCCoverViewAdapter<? extends LCCoverViewAdapter.LCCoverHolder>> void setAdapter(C coverViewAdapter);

    void supportGestureZoom(boolean support);

    void clearAdapter();

    void setExIntelConsumed(boolean isExIntelConsumed);

    /**
     * The id of the play window, 0 while none exists.
     */
    int getWinId();

    void addObserver(T observer);

    void addPlayerGroup(long groupHandle, boolean isRefrence);

    void delFromPlayGroup();

    boolean setEnableHWDecode(boolean isEnable);

    void addWindowObserver(LCPlayWindowObserver observer);

    void setFreezeMode(boolean isFreezeMode);

    boolean isFreezeMode();

    void setSupportSlide(boolean isSupportSlide);

    void setSupportDoubleClick(boolean isSupport);

    void setSupportLongClick(boolean isSupport);

    boolean snapPic(String filePath, boolean isCallback);

    void startRecord(String coverPath, String filePath);

    void stopRecord();

    boolean isRecording();

    boolean playAudio(boolean isCallback);

    boolean stopAudio(boolean isCallback);

    float getEZoomScale();

    void recoverEZoom();

    /**
     * One of "STOPPED", "LOADING", "PAUSE", "PLAYING" or "PLAY_ERROR".
     */
    String getPlayState();

    void playStop(boolean isKeepLastFrame, boolean isCallback);

    /**
     * Stops without keeping the last frame, and tells the observers.
     */
    default void playStop() {
        playStop(false, true);
    }

    default void playStop(boolean isKeepLastFrame) {
        playStop(isKeepLastFrame, true);
    }

    void playStopAsync(boolean isKeepLastFrame, boolean isCallback);

    default void playStopAsync(boolean isKeepLastFrame) {
        playStopAsync(isKeepLastFrame, true);
    }

    void setRequestId(String requestId);

    void renderVideo(boolean bEnable);

    void setViewProportion(boolean bEnable);

    void onViewSizeChange(int width, int height);

    void onDestroy();
}
