package com.lc.media.components.ui;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.lc.media.components.R;
import com.lc.media.components.ui.adapter.CoverViewAdapter;
import com.lc.media.components.ui.config.LCWindowConfig;
import com.lc.media.components.ui.gesture.OnGestureCallback;

/**
 * One play window. It is not a View itself: it inflates play_window_layout, whose root is an
 * LCGestureLayout holding the TextureView the video is drawn on and the cover container above it,
 * and hands the surface listener, the gesture callback and the cover adapter to those views. The
 * root is not attached to the container; callers add getRootView() where the window belongs.
 */
public class LCPlayWindow {
    private static final long ANIMATION_DURATION = 200;

    private final int winId;
    /** Position of the window in a multi-window grid; LCVideoView sets it. */
    private int winPos;
    private final ViewGroup rootView;
    private final LCGestureLayout gestureLayout;
    private final TextureView textureView;
    private final ViewGroup coverLayout;
    private LCWindowConfig windowConfig = new LCWindowConfig();
    /** When false, the cast layouts hide the window while it is a small window. */
    private boolean isExIntelShow = true;

    public LCPlayWindow(LayoutInflater inflater, ViewGroup container, int winId) {
        this.winId = winId;
        this.winPos = winId;
        rootView = (ViewGroup) inflater.inflate(R.layout.play_window_layout, container, false);
        gestureLayout = (LCGestureLayout) rootView;
        textureView = rootView.findViewById(R.id.play_window_texture);
        coverLayout = rootView.findViewById(R.id.play_window_cover);
    }

    public int getWinId() {
        return winId;
    }

    public int getWinPos() {
        return winPos;
    }

    public void setWinPos(int winPos) {
        this.winPos = winPos;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return rootView.getLayoutParams();
    }

    /**
     * The cover container drawn over the video.
     */
    public ViewGroup getCoverLayout() {
        return coverLayout;
    }

    public LCWindowConfig getWindowConfig() {
        return windowConfig;
    }

    public void setWindowConfig(LCWindowConfig windowConfig) {
        this.windowConfig = windowConfig;
    }

    public boolean isExIntelShow() {
        return isExIntelShow;
    }

    public void setExIntelShow(boolean exIntelShow) {
        isExIntelShow = exIntelShow;
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        textureView.setSurfaceTextureListener(listener);
    }

    public void setGestureCallback(OnGestureCallback callback) {
        gestureLayout.setGestureCallback(callback);
    }

    public void supportTranslate(boolean support) {
        gestureLayout.supportTranslate(support);
    }

    public void supportLongClick(boolean support) {
        gestureLayout.supportLongClick(support);
    }

    /**
     * With isExIntelConsumed set, the window's children get the touches and no gesture is
     * recognised.
     */
    public void setExIntelConsumed(boolean isExIntelConsumed) {
        gestureLayout.setExIntelConsumed(isExIntelConsumed);
    }

    /**
     * Whether the raw screen point falls on the visible window.
     */
    public boolean isTouchPointInView(float rawX, float rawY) {
        return BaseMultiCastLayout.Companion.isTouchPointInView(this, rawX, rawY);
    }

    /**
     * Puts the adapter's view for this window in the cover container, in place of any earlier
     * cover, filling it.
     */
    public void setAdapter(CoverViewAdapter<? extends CoverViewAdapter.CoverHolder> adapter) {
        View view = adapter.getView(winId, null, coverLayout);
        coverLayout.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            coverLayout.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void clearAdapter() {
        coverLayout.removeAllViews();
    }

    /**
     * Shows or hides the window, fading when isAnimator is set. The shown state is also kept in
     * isExIntelShow, so the cast layouts keep a hidden small window hidden when they lay out again.
     */
    public void displayPlayWindow(boolean isShow, boolean isAnimator) {
        isExIntelShow = isShow;
        rootView.clearAnimation();
        if (isAnimator) {
            AlphaAnimation animation = isShow ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            animation.setDuration(ANIMATION_DURATION);
            rootView.startAnimation(animation);
        }
        rootView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Releases the listeners and the cover; the views stay where their parent holds them.
     */
    public void onDestory() {
        rootView.clearAnimation();
        textureView.setSurfaceTextureListener(null);
        gestureLayout.setGestureCallback(null);
        coverLayout.removeAllViews();
    }
}
