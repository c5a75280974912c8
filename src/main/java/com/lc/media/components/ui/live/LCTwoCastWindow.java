package com.lc.media.components.ui.live;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lc.media.components.R;
import com.lc.media.components.ui.LCPlayWindow;
import com.lc.media.components.ui.adapter.CoverViewAdapter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Two play windows in one view, split or picture-in-picture: inflates play_two_cast_window_layout
 * (an LCTwoCastView with a cover container over it) and forwards to the cast view. The layout is
 * not attached to the container; getRootView() is what the caller adds.
 */
public class LCTwoCastWindow {
    private final View rootView;
    private final LCTwoCastView twoCastView;
    private final ViewGroup coverContainer;
    /** The mode asked for at construction, applied once both windows are added. */
    private final boolean isPipMode;
    private boolean supportWindowSwap = true;

    public LCTwoCastWindow(LayoutInflater inflater, ViewGroup container, boolean isPipMode) {
        this.isPipMode = isPipMode;
        rootView = inflater.inflate(R.layout.play_two_cast_window_layout, container, false);
        twoCastView = rootView.findViewById(R.id.two_cast_view);
        coverContainer = rootView.findViewById(R.id.cast_play_cover);
    }

    public View getRootView() {
        return rootView;
    }

    /** Colour resource of the small window's border. */
    public void setGradientDrawableColor(int color) {
        twoCastView.setGradientDrawableColor(color);
    }

    /** Called with the small window's new quadrant (1 top-right .. 4 bottom-right). */
    public void onQuaChanged(Function1<? super Integer, Unit> onQuaChanged) {
        twoCastView.setOnQuaChanged(onQuaChanged);
    }

    /** Called with the small and big window ids after a swap. */
    public void onSwapChanged(Function2<? super List<Integer>, ? super List<Integer>, Unit> onSwapChanged) {
        twoCastView.addSwapChanged(onSwapChanged);
    }

    /** Called with the small and big window ids and whether the view is picture-in-picture. */
    public void onWindowChanged(Function3<? super List<Integer>, ? super List<Integer>, ? super Boolean, Unit> onWindowChanged) {
        twoCastView.addWindowChanged(onWindowChanged);
    }

    /**
     * Index 0 is the first window, any other the second. LCTwoCastView ignores the mode until the
     * second window exists, so the mode asked for is applied then.
     */
    public void addView(LCPlayWindow playWindow, int index) {
        twoCastView.addView(playWindow, index);
        if (index != 0) {
            twoCastView.setPipMode(isPipMode);
        }
    }

    /**
     * Puts the adapter's view for winId over both windows, in place of any earlier cover.
     */
    public void setAdapter(int winId, CoverViewAdapter<?> adapter) {
        View view = adapter.getView(winId, null, coverContainer);
        coverContainer.removeAllViews();
        if (view != null) {
            coverContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void reverseQuadrant(boolean toLeft) {
        twoCastView.reverseQuadrant(toLeft, true);
    }

    public boolean isIntercepted(MotionEvent event) {
        return twoCastView.isIntercepted(event);
    }

    /** The small window's id, or -1 outside picture-in-picture. */
    public int getSmallWinId() {
        return twoCastView.getSmallWinId();
    }

    public void setPriorityWinId(int winId) {
        twoCastView.setPriorityWinId(winId);
    }

    public void setWindowSpace(int windowSpace) {
        twoCastView.setWindowSpace(windowSpace);
    }

    public void setPipMode(boolean isPip) {
        twoCastView.setPipMode(isPip);
    }

    /**
     * The system picture-in-picture state hides the small window, so the windows are laid out
     * again.
     */
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        twoCastView.onPictureInPictureModeChanged(isInPictureInPictureMode);
        twoCastView.onWindowLayout();
    }

    public boolean isPipMode() {
        return twoCastView.isPipMode();
    }

    public void setSupportWindowSwap(boolean supportWindowSwap) {
        this.supportWindowSwap = supportWindowSwap;
        twoCastView.setSupportWindowSwap(supportWindowSwap);
    }

    /**
     * Makes the small window winId the big one, unless swapping is turned off.
     */
    public void swap(int winId) {
        if (!supportWindowSwap) {
            return;
        }
        twoCastView.swap(winId, true);
    }

    public void updatePlayStatus(boolean isPlaying) {
        twoCastView.updatePlayStatus(isPlaying);
    }

    public void setQua(int qua) {
        twoCastView.setQua(qua);
    }

    public void onDestroy() {
        twoCastView.onDestroy();
        coverContainer.removeAllViews();
    }
}
