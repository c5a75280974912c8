/*
 * A FrameLayout that hosts one video rendering view, either a SurfaceView or a TextureView, and
 * passes playback, recording, snapshot, zoom and pan commands to a PlayManager that it creates. A
 * constructor first reads the XML flag, if there is one, and then initVideoWindow builds the
 * PlayManager and one of the two views. The view's surface callbacks hand the current Surface to
 * that manager. Most public methods are null-guarded delegates that log a warning and return a
 * fallback value (-1, -1.0f, false or 0) once uninit or finalize has cleared mPlayerManager. The
 * play, stop and resume calls also show or hide the rendering view, and each stop call ends any
 * active recording first.
 */
package com.lorreno.lc_common.play;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.lc.lib.http.bean.IotManager;
import com.lc.media.components.R;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayManager;
import com.lorreno.lcsdk.LCSDK_SdkVersion;

/**
 * Implements both the SurfaceHolder and SurfaceTexture callbacks so the window can register itself
 * with whichever view it built. Each constructor builds only one view, so only one set of
 * callbacks ever fires for a given instance.
 */
public class PlayWindow extends FrameLayout implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener  {

    private final String tag = "LCSDK_PlayWindow";
    /**
     * Used here only by uninit, which cancels all of its pending work.
     */
    protected IotManager iotManager = new IotManager("PlayWindow", false);
    /**
     * Created in initVideoWindow and set to null by uninit or finalize. Once it is null, every
     * guarded method takes its fallback branch.
     */
    public PlayManager mPlayerManager;
    private SurfaceView mSurfaceView;
    private TextureView mTextureView;
    /**
     * Set only on the TextureView path, where it wraps the SurfaceTexture. It is kept so that size
     * changes can resend it and onSurfaceTextureDestroyed can release it.
     */
    private Surface mSurface;
    /**
     * Written only by setAttribute. It stays false (the Java default) when no attributes are
     * given.
     */
    private boolean isUseSurfaceView;
    private LCSDK_SdkVersion sdkVersion;

    /**
     * Forwards with defStyle 0, so this constructor also reads the XML flag.
     */
    public PlayWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Ignores XML attributes entirely. The flag alone picks a SurfaceView (true) or a TextureView
     * (false).
     */
    public PlayWindow(Context context, boolean isUseSurfaceView) {
        super(context, null, 0);
        initVideoWindow(isUseSurfaceView);
    }

    public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Must run before initVideoWindow, because it sets the isUseSurfaceView value that decides
        // which view gets built.
        setAttribute(context, attrs);

        initVideoWindow(isUseSurfaceView);
    }

    private void setAttribute(Context context, AttributeSet attrs) {

        // With null attrs the field stays false, so a window inflated without attributes renders
        // through a TextureView.
        if (null == attrs) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayWindow);
        // Defaults to true when the XML is present but leaves this attribute out.
        isUseSurfaceView = a.getBoolean(R.styleable.PlayWindow_is_use_surfaceview, true);

        // Recycling returns the TypedArray to its pool, so it must not be read after this point.
        a.recycle();
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public TextureView getTextureView() {
        return mTextureView;
    }

    public boolean getIsUseSurfaceView() {
        return isUseSurfaceView;
    }

    /**
     * If no manager exists, the listener is silently dropped.
     */
    protected void setPlayerListener(IPlayListener lis) {
        if (null != mPlayerManager) {
            mPlayerManager.setPlayerListener(lis);
        }
    }

    private void initVideoWindow(boolean isUseSurfaceView) {
        // Creates a fresh manager. The surface callbacks registered below later supply it with the
        // Surface to draw into.
        mPlayerManager = new PlayManager();

        if (isUseSurfaceView) {
            initSurfaceView();
        } else {
            initTextureView();
        }
        setVisibility(VISIBLE);
        LCLogger.d(tag, "initVideoWindow success  : " + toString());
    }

    private void initSurfaceView() {
        // This guard means a repeated call reuses the existing SurfaceView instead of adding a
        // second child. initTextureView has no such guard.
        if (null == mSurfaceView) {
            mSurfaceView = new SurfaceView(getContext());
            // Registering this window routes surfaceCreated, surfaceChanged and surfaceDestroyed
            // into the manager's surface handling.
            mSurfaceView.getHolder().addCallback(this);
            mSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
            addView(mSurfaceView);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mSurfaceView.setLayoutParams(layoutParams);
        }
        // The background starts fully opaque. showPlayRander drops its alpha to 0 and
        // hidePlayRander raises it back to 255. A view has no background unless one is set, hence
        // the null check.
        if (null != mSurfaceView.getBackground()) {
            mSurfaceView.getBackground().setAlpha(255);
        }
        mSurfaceView.setVisibility(VISIBLE);
        LCLogger.d(tag, " **********  initSurfaceView ***************");
    }

    private void initTextureView() {
        mTextureView = new TextureView(getContext());
        // Routes texture availability, size and destroy events to the onSurfaceTexture methods
        // below, which manage mSurface.
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTextureView.setLayoutParams(layoutParams);
        mTextureView.setVisibility(VISIBLE);
        LCLogger.d(tag, " **********  initTextureView ***************");
    }

    /**
     * The order is stop, then destroy, then clear the field. Afterwards play returns -1 and the
     * other delegates only log. The child views and mSurface are left in place.
     */
    public void uninit() {
        LCLogger.d(tag, "uninit and free playerComponent");

        if (null != mPlayerManager) {
            mPlayerManager.stop();
            mPlayerManager.destroyObject();
            mPlayerManager = null;
        }
        iotManager.cancelAll();
    }

    /**
     * Called before creating or resuming a player, so a window hidden by an earlier stop becomes
     * visible again.
     */
    protected void showPlayRander() {

        if (null == mSurfaceView && null == mTextureView) {
            return;
        }
        LCLogger.d(tag, "show Play Rander");

        if (null != mSurfaceView) {
            mSurfaceView.setVisibility(VISIBLE);

            if (null != mSurfaceView.getBackground()) {
                // Making the SurfaceView's own background transparent keeps it from covering the
                // frames drawn into its surface.
                mSurfaceView.getBackground().setAlpha(0);
            }
            // The whole window's visibility is restored only on the SurfaceView path.
            // hidePlayRander likewise sets the window to GONE only on that path.
            setVisibility(VISIBLE);
        }

        if (null != mTextureView) {
            mTextureView.setVisibility(VISIBLE);
        }
    }

    protected void hidePlayRander() {

        if (null == mSurfaceView && null == mTextureView) {
            return;
        }
        LCLogger.d(tag, "hide play rander");

        if (null != mSurfaceView) {
            if (null != mSurfaceView.getBackground()) {
                mSurfaceView.getBackground().setAlpha(255);
            }
            mSurfaceView.setVisibility(GONE);
            // On the SurfaceView path the window itself also goes GONE, not just the child view.
            setVisibility(GONE);
        }

        if (null != mTextureView) {
            mTextureView.setVisibility(GONE);
        }
    }

    /**
     * @param r     Red 0~255
     * @param g     Green 0~255
     * @param b     Blue 0~255
     * @param alpha Alpha
     */
    public void setCleanScreenColor(int r, int g, int b, int alpha) {

        // Passes r, g, b and alpha through unchanged; no range check happens here.
        if (mPlayerManager != null) {
            mPlayerManager.setCleanScreenColor(r, g, b, alpha);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * @param waitTime 单位为s，网络超时时间
     */
    public void setNetworkParameter(final int waitTime) {

        // Zero is rejected along with negative values, so the smallest accepted wait time is 1.
        if (waitTime <= 0) {
            LCLogger.d(tag, "waitSeconds cann't be negative,please check!");
            return;
        }
        if (mPlayerManager != null) {
            mPlayerManager.setNetWaitTime(waitTime);
        } else {
            LCLogger.w(tag, "PlayManager is null! ");
        }
    }

    /**
     * Shows the rendering view, creates a player for params, then starts it synchronously. The
     * manager's play result is returned unchanged, and -1 is returned only when there is no
     * manager.
     */
    protected int play(final String params) {

        if (null != mPlayerManager) {
            LCLogger.d(tag, "start to play");

            showPlayRander();

            // 根据通道参数创建播放句柄，使得该通道与播放组建关联起来
            mPlayerManager.createPlayer(params);
            return mPlayerManager.play();
        } else {
            LCLogger.d(tag, "PlayManager is null!");
        }
        return -1;
    }

    /**
     * Returns 0 as soon as the asynchronous start is issued. That value does not show whether
     * playback actually began.
     */
    protected int playAsync(final String params) {

        if (null != mPlayerManager) {
            LCLogger.d(tag, "start to playAsync  " + Thread.currentThread().getName());

            showPlayRander();
            mPlayerManager.createPlayer(params);
            mPlayerManager.playAsync();

            return 0;
        } else {
            LCLogger.d(tag, "PlayManager is null!");
        }
        return -1;
    }

    protected int stop() {

        if (null != mPlayerManager) {
            LCLogger.d(tag, " stop to play");

            // 先检测是否在录像需要先停止录像
            if (mPlayerManager.isRecording()) {
                stopRecord();
            }

            // The stop result is captured first, and the view is hidden whatever that result is.
            int ret = mPlayerManager.stop();
            hidePlayRander();
            return ret;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

        return -1;
    }

    /**
     * Same order as stop, with recording ended first and the view hidden afterwards. Because the
     * call is asynchronous, the view is hidden as soon as the stop is requested.
     */
    protected void stopAsync() {

        if (null != mPlayerManager) {
            LCLogger.d(tag, "stop to play async");

            // 先检测是否在录像需要先停止录像
            if (mPlayerManager.isRecording()) {
                stopRecord();
            }

            mPlayerManager.stopAsync();
            hidePlayRander();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Unlike stop and stopAsync, this never calls hidePlayRander, so the rendering view stays
     * visible after the call.
     */
    public void stopAsyncEx(boolean bHoldLastFrame) {

        if (null != mPlayerManager) {
            LCLogger.d(tag, "stop to play stopAsyncEx");

            // 先检测是否在录像需要先停止录像
            if (mPlayerManager.isRecording()) {
                stopRecord();
            }

            mPlayerManager.stopAsyncEx(bHoldLastFrame);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Leaves view visibility untouched, so the current picture stays on screen.
     */
    public int pause() {

        if (null != mPlayerManager) {
            LCLogger.d(tag, "pause play");
            return mPlayerManager.pause();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return -1;
    }

    public void pauseAsync() {

        if (null != mPlayerManager) {
            LCLogger.d(tag, "pause play async");
            mPlayerManager.pauseAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public int resume() {

        if (null != mPlayerManager) {
            LCLogger.d(tag, "resume play");
            // Shows the view before resuming, because a stop call may have hidden it.
            showPlayRander();
            return mPlayerManager.resume();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return -1;
    }

    public void resumeAsync() {

        if (null != mPlayerManager) {
            LCLogger.d(tag, "resume play async");
            showPlayRander();
            mPlayerManager.resumeAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public void continuePlayAsync() {

        if (null != mPlayerManager) {
            LCLogger.d(tag, "continuePlayAsync");
            mPlayerManager.continuePlayAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public int seek(final long iTime) {

        // A time of 0 is rejected along with negative times. A caller cannot tell this -1 apart
        // from the -1 returned when there is no manager.
        if (iTime <= 0) {
            LCLogger.d(tag, "seek error ! seekTime cann't be negative!");
            return -1;
        }

        if (null != mPlayerManager) {
            LCLogger.d(tag, "seek time" + iTime);
            return mPlayerManager.seek(iTime);
        }

        LCLogger.w(tag, "PlayManager is null!");
        return -1;
    }

    public void seekAsync(final long iTime) {
        if (iTime <= 0) {
            LCLogger.d(tag, "seek error ! seekTime cann't be negative!");
            return;
        }

        if (null != mPlayerManager) {
            LCLogger.d(tag, "seek time async" + iTime);
            mPlayerManager.seekAsync(iTime);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public int playAudio() {
        if (null != mPlayerManager) {
            return mPlayerManager.playAudio();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

        return -1;
    }

    public int stopAudio() {
        if (null != mPlayerManager) {
            return mPlayerManager.stopAudio();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

        return -1;
    }

    public void setPlaySpeed(final float fSpeed) {

        if (null != mPlayerManager) {
            LCLogger.d(tag, "PlayWindow setPlaySpeed: " + fSpeed);
            mPlayerManager.setPlaySpeed(fSpeed);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * -1.0f is the sentinel for "no manager", since a real speed is not negative.
     */
    public float getPlaySpeed() {

        if (null != mPlayerManager) {
            return mPlayerManager.getPlaySpeed();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

        return -1.0f;
    }

    /**
     * 获取设备播放状态
     */
    public int getPlayerStatus() {

        if (null != mPlayerManager) {
            return mPlayerManager.getPlayerStatus();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return -1;
    }

    /**
     * Empty static method; calling it has no effect.
     */
    public static final void setPlaySDKLogLevel(final int logLevel) {
    }

    /**
     * @param filePath 截图保存目录
     */
    public int snapPic(final String filePath) {

        // Only null is rejected here. An empty path is passed on to the manager.
        if (null == filePath) {
            LCLogger.d(tag, "PlayWindow error!param is null");
            return -1;
        }
        if (null != mPlayerManager) {
            LCLogger.d(tag, "PlayWindow snapPic to " + filePath);
            return mPlayerManager.snapPic(filePath);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return -1;
    }

    /**
     * @param filePath 录像保存目录
     * @param type     录像类型
     */
    public int startRecord(final String filePath,
                           final int type) {
        // Only a null path is rejected. The manager always receives Integer.MAX_VALUE as its third
        // argument, so callers cannot set that value.
        if (null == filePath) {
            LCLogger.d("LCSDK", "PlayWindow startRecord error! param is null ");
            return -1;
        }

        if (null != mPlayerManager) {
            return mPlayerManager.startRecord(filePath, type, Integer.MAX_VALUE);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return -1;
    }

    /**
     * Also called by stop, stopAsync and stopAsyncEx whenever the manager reports an active
     * recording.
     */
    public int stopRecord() {
        if (null != mPlayerManager) {
            return mPlayerManager.stopRecord();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

        return -1;
    }

    /**
     * Empty; calling it has no effect.
     */
    public void clearPixmap() {
    }

    /**
     * 平移函数
     *
     * @param nX  X轴方向坐标偏移量
     * @param nY  Y轴方向坐标偏移量
     */
    public void translate(float nX,
                          float nY) {
        if (null != mPlayerManager) {
            mPlayerManager.translate(nX, nY);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 获取平移偏移量函数
     */
    public float getTranslateX() {
        if (null != mPlayerManager) {
            return mPlayerManager.getTranslateX();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

        return -1.0f;
    }

    /**
     * 获取平移偏移量函数
     */
    public float getTranslateY() {
        if (null != mPlayerManager) {
            return mPlayerManager.getTranslateY();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

        return -1.0f;
    }

    /**
     * 缩放系数
     */
    public void scale(final float distance) {
        if (null != mPlayerManager) {
            mPlayerManager.scale(distance);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 获取缩放系数
     */
    public float getScale() {
        if (null != mPlayerManager) {
            return mPlayerManager.getScale();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

        return -1.0f;
    }

    /**
     * 设置最大放大倍数
     *
     * @param rfMaxScale 最大放大倍数
     */
    public void setMaxScale(float rfMaxScale) {
        if (null != mPlayerManager) {
            mPlayerManager.setMaxScale(rfMaxScale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 设置所有参数为默认值
     */
    public void setIdentity() {
        if (null != mPlayerManager) {
            mPlayerManager.setIdentity();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Empty; the color argument is ignored.
     */
    public void setBGColor(Color c) {
    }

    /**
     * Empty; calling it has no effect.
     */
    public void setBGPixmap() {
    }

    /**
     * 获取当前时间
     */
    public long getCurTime() {
        if (null != mPlayerManager) {
            return mPlayerManager.getCurTime();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

        return -1L;
    }

    public boolean isStreamPlayed() {
        if (null != mPlayerManager) {
            return mPlayerManager.isStreamPlayed();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

        return false;
    }

    public boolean isRecording() {
        if (null != mPlayerManager) {
            return mPlayerManager.isRecording();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

        return false;
    }

    public int playNextFrame() {
        if (null != mPlayerManager) {
            return mPlayerManager.playNextFrame();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return -1;
    }

    public int playContinuousFrame() {
        if (null != mPlayerManager) {
            return mPlayerManager.playContinuousFrame();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return -1;
    }

    public void setPlayMethod(final int iMp4Frame,
                              final int iSlowFrame,
                              final int iFastFrame,
                              final int iDiscard) {
        if (null != mPlayerManager) {
            mPlayerManager.setPlayMethod(iMp4Frame, iSlowFrame, iFastFrame, iDiscard);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    @Override
    protected void onLayout(boolean change,
                            int left,
                            int top,
                            int right,
                            int bottom) {

        // Only defers to FrameLayout. The single child fills the window through its MATCH_PARENT
        // layout params.
        super.onLayout(change, left, top, right, bottom);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The Surface is handed over again on every format or size change, followed by a refresh
        // so the current frame is redrawn at the new size.
        Surface surface = holder.getSurface(); // SurfaceHolder获取surface
        LCLogger.d(tag, "surfaceChanged  " + (surface != null ? "sf is valid" : "sf is invalid"));

        if (null != mPlayerManager) {
            mPlayerManager.setSurfaceView(surface);
            mPlayerManager.refreshPlayView();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only attaches the surface. The refresh comes from surfaceChanged, which Android calls at
        // least once after this.
        LCLogger.d(tag, "surfaceCreated  " + Thread.currentThread().getName());

        Surface surface = holder.getSurface();
        if (null != mPlayerManager) {
            mPlayerManager.setSurfaceView(surface);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Rendering is switched off before the surface is detached, so the manager stops drawing
        // before the Surface goes away. Playback itself is not stopped on this path.
        if (mPlayerManager != null) {
            mPlayerManager.renderVideo(false);
            mPlayerManager.setSurfaceView(null);
        }

        LCLogger.d(tag, "surfaceDestroyed" + holder);
    }

    /**
     * 开始电子缩放
     */
    public void doEZoomBegin() {
        if (mPlayerManager != null) {
            mPlayerManager.doEZoomBegin();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 电子缩放值
     *
     * @param scaleVale 缩放系数
     */
    public void doEZooming(float scaleVale) {
        if (mPlayerManager != null) {
            mPlayerManager.doEZooming(scaleVale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 结束电子缩放
     */
    public void doEZoomEnd() {
        if (mPlayerManager != null) {
            mPlayerManager.doEZoomEnd();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public boolean doTranslateBegin() {
        if (mPlayerManager != null) {
            return mPlayerManager.doTranslateBegin();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return false;
    }

    public void doTranslating(float nX, float nY) {
        if (mPlayerManager != null) {
            mPlayerManager.doTranslating(nX, nY);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    public boolean doTranslateEnd() {
        if (mPlayerManager != null) {
            return mPlayerManager.doTranslateEnd();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return false;
    }

    /**
     * 获取显示偏移百分比
     *
     * @return 返回X轴偏移百分比
     */
    public float getTranslatePercentX(int nId) {
        if (mPlayerManager != null) {
            float nX = mPlayerManager.getTranslateX();
            float nScale = mPlayerManager.getScale();

            // Exact comparison with 1.0f. At scale 1 the range nScale - 1 would be 0, so returning
            // early also avoids dividing by zero.
            if (nScale == 1.0f) {
                return 0.0f;
            }

            float fAbsX = Math.abs(nX);
            float percent = 0.0f;
            float fScaleX = 0.0f;
            float fRadio = nScale - 1.0f;

            // Clamping to the range caps the result at 100. For example, X 4.0 at scale 3.0
            // becomes 2.0/2.0, which gives 100.
            if (fAbsX > fRadio) {
                fAbsX = fRadio;
            }

            fScaleX = fAbsX / fRadio;
            percent = fScaleX * 100.0f;

            if (percent > 100.0f) {
                percent = 100.0f;
            }

            float flagPercent = percent;
            // The sign comes from the raw offset, because the magnitude was computed from its
            // absolute value.
            if (nX < 0.0f) {
                flagPercent = -percent;
            }

            return flagPercent;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return 0.0f;
        }
    }

    /**
     * 获取显示偏移百分比
     *
     * @return 返回Y轴偏移百分比
     */
    public float getTranslatePercentY(int nId) {
        if (mPlayerManager != null) {
            float nY = mPlayerManager.getTranslateY();
            float nScale = mPlayerManager.getScale();

            if (nScale == 1.0f) {
                return 0.0f;
            }

            float fAbsY = Math.abs(nY);
            float percent = 0.0f;
            float fScaleY = 0.0f;
            float fRadio = nScale - 1.0f;

            if (fAbsY > fRadio) {
                fAbsY = fRadio;
            }

            fScaleY = fAbsY / fRadio;
            percent = fScaleY * 100.0f;

            if (percent > 100.0f) {
                percent = 100.0f;
            }

            float flagYPercent = percent;
            if (nY < 0.0f) {
                flagYPercent = -percent;
            }

            return flagYPercent;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return 0.0f;
        }
    }

    /**
     * 设置是否渲染私有数据
     */
    public void setRenderPrivateData(boolean rfPrivate) {
        // When there is no manager, this and the next two setters return without logging.
        if (null != mPlayerManager) {
            LCLogger.d(tag , "PlayWindow bEnable  : "  + rfPrivate);
            mPlayerManager.setRenderPrivateData(rfPrivate);
        }
    }

    /**
     * 设置视图显示比例
     */
    public void setViewProportion(boolean rfScale_4_3) {
        if (null != mPlayerManager) {
            LCLogger.d(tag , "PlayWindow bEnable  : " + rfScale_4_3);
            mPlayerManager.setViewProportion(rfScale_4_3);
        }
    }

    /**
     * 刷新播放视图
     */
    public void refreshPlayView() {

        if (null != mPlayerManager) {
            LCLogger.d(tag, "PlayWindow refreshPlayView");
            mPlayerManager.refreshPlayView();
        }
    }

    public boolean setSEnhanceMode(int nIndex) {
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
        // Returns false with no manager; otherwise the manager's answer is passed through.
        return mPlayerManager.setSEnhanceMode(nIndex);
    }

    /**
     * 强制刷新上一帧数据
     */
    public void keepLastFrameAsync() {
        // Logs and returns when there is no manager, so the request is dropped.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return;
        }
        mPlayerManager.keepLastFrameAsync();
    }

    /**
     * 获取当前流句柄
     *
     * @param playPort 流句柄类型
     */
    public long getStreamHandle(long[] playPort) {
        // The fallback here is 0, not the -1 used by most other getters. playPort is passed
        // through unchanged.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }
        return mPlayerManager.getStreamHandle(playPort);
    }

    /**
     * @param bEnable 是否将数据送到surface做渲染处理
     */
    public void renderVideo(boolean bEnable) {
        if (mPlayerManager == null) {
            // Logs at error level, unlike the warning used by the other guards.
            LCLogger.e("LCSDK", "renderVideo bEnable" + bEnable);
            return;
        }
        mPlayerManager.renderVideo(bEnable);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The wrapper Surface is created even when no manager exists. It is kept so size changes
        // can resend it and destroy can release it.
        mSurface = new Surface(surface);

        if (null != mPlayerManager) {
            mPlayerManager.setSurfaceView(mSurface);
            LCLogger.d(tag, " ****** onSurfaceTextureAvailable **** " + this.toString() + "  mSurface  :  " +  mSurface.toString() + "  PlayerManager : " + mPlayerManager.toString());
        } else {
            LCLogger.e(tag, " ****** onSurfaceTextureAvailable ****  mPlayerManager is null");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        if (null != mPlayerManager) {
            // Resends the same mSurface and refreshes, so the frame is redrawn at the new texture
            // size.
            mPlayerManager.setSurfaceView(mSurface);
            mPlayerManager.refreshPlayView();
            LCLogger.d(tag, " ****** onSurfaceTextureSizeChanged ****");
        } else {
            LCLogger.e(tag, " ****** onSurfaceTextureSizeChanged ****  mPlayerManager is null");
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Returning true tells the TextureView to release the SurfaceTexture itself. Playback is
     * stopped and the surface detached before mSurface is released, so the player is not left
     * drawing into a released surface.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        // Unlike surfaceDestroyed, losing the texture stops playback entirely, not just rendering.
        if (null != mPlayerManager) {
            mPlayerManager.stop();
            mPlayerManager.setSurfaceView(null);
        }

        if (null != mSurface) {
            mSurface.release();
            mSurface = null;
        }

        LCLogger.d(tag, " ****** onSurfaceTextureDestroyed ********");

        return true;
    }

    /**
     * Repeats the uninit teardown, except for the iotManager cancel, if uninit was never called.
     * After uninit the field is null and this block is skipped.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (null != mPlayerManager) {
            mPlayerManager.stop();
            mPlayerManager.destroyObject();
            mPlayerManager = null;
        }
    }

    /**
     * 设置硬解码器开启或关闭
     * 
     * @param bHWDecode    硬解码开关
     * 
     */
    public boolean setEnableHWDecode(boolean bHWDecode) {
        // Always returns true, even when there is no manager and the setting is dropped.
        if (mPlayerManager != null) {
            mPlayerManager.setEnableHWDecode(bHWDecode);
        }
        return true;
    }

    /**
    *获取SDK版本
    */
    public String getSdkVersion(){
        // Builds a new LCSDK_SdkVersion on each call, replacing whatever the field held before.
        sdkVersion = new LCSDK_SdkVersion();
        String versionStr = sdkVersion.GetSDKVersion();
        LCLogger.i("LCSDK", "sdkVersion: " + versionStr);
        return versionStr;
    }

    public int getLiveCountDown() {
        // -1 is returned only when there is no manager; otherwise the manager's value is passed
        // through.
        if (null == mPlayerManager) {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
        return mPlayerManager.getLiveCountDown();
    }


}
