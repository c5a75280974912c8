/*
 * Wraps one PlayManager and forwards playback, recording, audio, rendering, zoom/pan and tracking
 * calls to it. The constructor creates the manager and an IotManager. uninit() stops the player,
 * detaches its surface, destroys it and nulls the field, then cancels the IotManager's work. Most
 * methods check the manager for null first, so calls made after release log a warning (or nothing)
 * and return a sentinel such as -1, 0 or false instead of throwing. play/playAsync build the
 * player from stream info before starting it, and each stop variant ends an active recording
 * before stopping playback.
 */
package com.lorreno.lc_common.play;

import android.view.Surface;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayManager;

public class MediaPlayWindow {
	/**
	 * Can remain null when the constructor catches a LinkageError, which is why uninit() checks it
	 * before cancelling.
	 */
	protected  IotManager iotManager;
	/**
	 * Log tag used by most messages here; startRecord's null-path message and renderVideo use
	 * "LCSDK" instead.
	 */
	private final String tag = "LCSDK_PlayWindow";
	/**
	 * Set to null by uninit() and finalize(), and nothing here creates it again, so after release
	 * every wrapper falls into its null branch and the window can't be reused.
	 */
	public PlayManager mPlayerManager;
	
    public MediaPlayWindow() {
    	
    	mPlayerManager = new PlayManager();
    	// A LinkageError from IotManager is caught and printed so construction still completes;
    	// the PlayManager is already created above, so playback calls keep working with iotManager
    	// left null.
    	try {
    		iotManager =  new IotManager("MediaPlayWindow",false);
    	} catch (LinkageError e) {
            e.printStackTrace();
        }
    }

    /**
     * Silently does nothing once the manager is released; no warning is logged here.
     */
    protected void setPlayerListener(IPlayListener lis) {
        if (mPlayerManager != null) {
            mPlayerManager.setPlayerListener(lis);
        }
    }

    /**
     * 销毁播放功能,释放资源
     */
    public void uninit() {

        LCLogger.d(tag, "uninit and free playerComponent");

        // The whole release block is skipped on a second call, so calling uninit() twice is
        // harmless for the player.
        if (mPlayerManager != null) {
            // Playback is stopped first, then the surface is detached, then native resources are
            // destroyed, and finally the field is nulled so later calls take the null branches
            // instead of reaching a destroyed object.
            mPlayerManager.stopAsync();
            // setSurface(null) issues another stopAsync, clears the render target and refreshes
            // the view while the manager still exists, which is why it runs before
            // destroyObject().
            setSurface(null);
            mPlayerManager.destroyObject();
            mPlayerManager = null;
        }
        
        // The same LinkageError guard as in the constructor, so a failure here does not escape
        // from uninit() after the player has been released.
        try {
        	if (iotManager != null) {
        		iotManager.cancelAll();
        	}
        } catch (LinkageError e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置默认画面
     *
     * @param R       R 0~255
     * @param G       G 0~255
     * @param B       B 0~255
     * @param bgAlpha alpha
     */
    public void setCleanScreenColor(int R, int G, int B, int bgAlpha) {
        // The colour values are passed through unchanged; no range check is done here.
        if (mPlayerManager != null) {
            mPlayerManager.setCleanScreenColor(R, G, B, bgAlpha);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 设置等待视频数据时间
     *
     * @param seconds 等待秒数，需大于0
     */
    public void setNetworkParameter(int seconds) {
        // Zero is rejected as well as negative values; e.g. setNetworkParameter(0) only logs at
        // debug level and returns, leaving the manager's previous wait time in place.
        if (seconds <= 0) {
            LCLogger.d(tag, "waitSeconds cann't be negative,please check!");
            return;
        }
        if (mPlayerManager != null) {
            mPlayerManager.setNetWaitTime(seconds);
        } else {
            LCLogger.w(tag, "PlayManager is null! ");
        }
    }

    /**
     * 创建播放端口，打开播放器,同步方式,会等待返回
     *
     * @param streamInfo 流参数信息
     */
    protected int play(String streamInfo) {
        // createPlayer must precede play(); the returned value is play()'s status, or -1 when the
        // manager has been released.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "start to play");
            mPlayerManager.createPlayer(streamInfo);
            return mPlayerManager.play();
        } else {
            LCLogger.d(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 将播放器加入播放组
     */
    public void addPlayerGroup(long streamHandle, boolean useRecordStreamHandle) {
        // A no-op without any log when the manager has been released.
        if (mPlayerManager != null) {
            mPlayerManager.addPlayerGroup(streamHandle, useRecordStreamHandle);
        }

    }

    public void delFromPlayGroup() {
        if (mPlayerManager != null) {
            mPlayerManager.delFromPlayGroup();
        }

    }

    /**
     * 创建播放端口，打开播放器, 异步方式,无需等待返回
     *
     * @param streamInfo 流参数信息
     */
    protected int playAsync(String streamInfo) {
        // Returns 0 as soon as the asynchronous start is requested, so the outcome of the start
        // itself is not reflected in this return value.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "start to playAsync" + "  " + Thread.currentThread().getName());
            mPlayerManager.createPlayer(streamInfo);
            mPlayerManager.playAsync();
            return 0;
        } else {
            LCLogger.d(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 停止播放，同步方式，会等待返回
     *
     */
    protected int stop() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, " stop to play");

            // An active recording is ended before playback stops, and stopRecord's return code is
            // ignored; only stop()'s status is returned.
            if (mPlayerManager.isRecording()) {
                stopRecord();
            }

            return mPlayerManager.stop();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 停止播放，异步方式
     *
     */
    protected void stopAsync() {
        // Same ordering as stop(): recording is ended first, then the asynchronous stop is
        // requested.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "stop to play async");

            if (mPlayerManager.isRecording()) {
                stopRecord();
            }

            mPlayerManager.stopAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 停止播放，异步方式,可以选择是否保持最后帧
     *
     * @param bKeepLastFrame 是否保持最后的帧：true-保持，false-不保持
     */
    public void stopAsyncEx(boolean bKeepLastFrame) {
        // Like stopAsync(), but bKeepLastFrame is passed to the manager to decide whether the last
        // picture stays on screen.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "stop to play stopAsyncEx");

            if (mPlayerManager.isRecording()) {
                stopRecord();
            }

            mPlayerManager.stopAsyncEx(bKeepLastFrame);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 暂停播放
     */
    public int pause() {
        // Synchronous variant: returns the manager's status, or -1 when the manager has been
        // released.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "pause play");
            return mPlayerManager.pause();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 暂停播放 异步方式
     */
    public void pauseAsync() {
        // Asynchronous variant with no result; after release it only logs a warning.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "pause play async");
            mPlayerManager.pauseAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 恢复播放
     */
    public int resume() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "resume play");
            return mPlayerManager.resume();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 恢复播放异步方式
     */
    public void resumeAsync() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "resume play async");
            mPlayerManager.resumeAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 继续播放，异步方式
     */
    public void continuePlayAsync() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "continuePlayAsync");
            mPlayerManager.continuePlayAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 拖动
     *
     * @param offset 偏移量，需大于0
     */
    public int seek(long offset) {
        // Offsets must be strictly positive; seek(0) returns -1 without reaching the manager, so
        // the start position can't be requested through this method.
        if (offset <= 0) {
            LCLogger.d(tag, "seek error ! seekTime cann't be negative!");
            return -1;
        }
        if (mPlayerManager != null) {
            LCLogger.d(tag, "seek time" + offset);
            return mPlayerManager.seek(offset);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 拖动异步方式
     *
     * @param offset 偏移量，需大于0
     */
    public void seekAsync(long offset) {
        // Same positive-offset rule as seek(), but invalid input or a released manager just
        // returns with a log.
        if (offset <= 0) {
            LCLogger.d(tag, "seek error ! seekTime cann't be negative!");
            return;
        }
        if (mPlayerManager != null) {
            LCLogger.d(tag, "seek time async" + offset);
            mPlayerManager.seekAsync(offset);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 播放音频
     */
    public int playAudio() {
        // Returns the manager's status, or -1 after release.
        if (mPlayerManager != null) {
            return mPlayerManager.playAudio();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 停止音频
     */
    public int stopAudio() {
        if (mPlayerManager != null) {
            return mPlayerManager.stopAudio();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 设置倍速
     */
    public void setPlaySpeed(float speed) {
        // Logs the requested speed at warn level on every call, before the null check.
        LCLogger.w(tag, "setPlaySpeed speed:" + speed);
        if (mPlayerManager != null) {
            mPlayerManager.setPlaySpeed(speed);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 获取倍速
     */
    public float getPlaySpeed() {
        // Returns -1.0f as the released sentinel.
        if (mPlayerManager != null) {
            return mPlayerManager.getPlaySpeed();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 获取播放状态
     */
    public int getPlayerStatus() {
        if (mPlayerManager != null) {
            return mPlayerManager.getPlayerStatus();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 抓图
     *
     * @param path 图片存储路径
     */
    public int snapPic(String path) {
        // Only null is rejected; an empty path is passed on to the manager unchanged.
        if (path == null) {
            LCLogger.d(tag, "PlayWindow error!param is null");
            return -1;
        } else {
            if (mPlayerManager != null) {
                LCLogger.d(tag, "MediaPlayWindow snapPic to " + path);
                return mPlayerManager.snapPic(path);
            } else {
                LCLogger.w(tag, "PlayManager is null!");
                return -1;
            }
        }
    }
    public static final void setPlaySDKLogLevel(int level){

    }

    /**
     * 开始录像，录像文件大小上限取最大值
     *
     * @param path 录像文件存储路径
     */
    public int startRecord(String path, int firtPacket) {
        // The size limit is fixed at Integer.MAX_VALUE, and firtPacket is forwarded as given; a
        // null path returns -1 before the manager is checked.
        if (path == null) {
            LCLogger.d("LCSDK", "PlayWindow startRecord error! param is null ");
            return -1;
        } else {
            if (mPlayerManager != null) {
                return mPlayerManager.startRecord(path, firtPacket, Integer.MAX_VALUE);
            } else {
                LCLogger.w(tag, "PlayManager is null!");
                return -1;
            }
        }
    }

    /**
     * 停止录像
     */
    public int stopRecord() {
        // Also called internally by the stop variants when isRecording() is true.
        if (mPlayerManager != null) {
            return mPlayerManager.stopRecord();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 移动屏幕
     *
     * @param dx 横向移动距离
     * @param dy 纵向移动距离
     */
    public void translate(float dx, float dy) {
        if (mPlayerManager != null) {
            mPlayerManager.translate(dx, dy);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 获取X方向的移动距离
     */
    public float getTranslateX() {
        // Returns -1 after release; this is the raw offset used as input by getTranslatePercentX.
        if (mPlayerManager != null) {
            return mPlayerManager.getTranslateX();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 获取Y方向的移动距离
     */
    public float getTranslateY() {
        if (mPlayerManager != null) {
            return mPlayerManager.getTranslateY();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 缩放画面
     *
     * @param scale 缩放比
     */
    public void scale(float scale) {
        if (mPlayerManager != null) {
            mPlayerManager.scale(scale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 支持e缩放，
     *
     * @return 当前缩放的比例值 1为原始大小
     */
    public float getScale() {
        // After release this returns -1, which cannot be mistaken for the original size of 1.
        if (mPlayerManager != null) {
            return mPlayerManager.getScale();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 设置缩放最大值
     */
    public void setMaxScale(float maxScale) {
        if (mPlayerManager != null) {
            mPlayerManager.setMaxScale(maxScale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 重置画面变换
     */
    public void setIdentity() {
        if (mPlayerManager != null) {
            mPlayerManager.setIdentity();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 获取当前播放时间
     */
    public long getCurTime() {
        if (mPlayerManager != null) {
            return mPlayerManager.getCurTime();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 当前录像流是否获取到，并开始播放
     */
    public boolean isStreamPlayed() {
        // Returns false both when nothing has played yet and when the manager has been released.
        if (mPlayerManager != null) {
            return mPlayerManager.isStreamPlayed();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
    }

    /**
     * 当前是否正在录像
     */
    public boolean isRecording() {
        if (mPlayerManager != null) {
            return mPlayerManager.isRecording();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
    }

    /**
     * 播放下一帧
     */
    public int playNextFrame() {
        // The final -1 is reached only through the null branch, because the non-null branch
        // returns directly.
        if (mPlayerManager != null) {
            return mPlayerManager.playNextFrame();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return -1;
    }

    /**
     * 连续播放帧
     */
    public int playContinuousFrame() {
        if (mPlayerManager != null) {
            return mPlayerManager.playContinuousFrame();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return -1;
    }

    /**
     * 自定义 播放（设置流畅）参数
     */
    public void setPlayMethod(int nReMaxTimeMs, int nConeedNum, int nOncePlayNum, int nClearTimeMs) {
        // All four tuning values are forwarded without validation.
        if (mPlayerManager != null) {
            mPlayerManager.setPlayMethod(nReMaxTimeMs, nConeedNum, nOncePlayNum, nClearTimeMs);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }



    /**
     * 设置surfaceView 属性
     */
    public void setSurface(Surface surface) {
        // A null surface first triggers an asynchronous stop so the player halts before its render
        // target is removed; a non-null surface is attached and the view refreshed without
        // restarting playback.
        if (mPlayerManager != null) {
            if (surface == null) {
                mPlayerManager.stopAsync();
            }
            mPlayerManager.setSurfaceView(surface);
            mPlayerManager.refreshPlayView();
        }

    }

    //===================  e缩方法 ====================

    /**
     * 手势进行e缩 ，按下
     */
    public void doEZoomBegin() {
        // Gesture zoom runs as begin, then any number of doEZooming calls, then end.
        if (mPlayerManager != null) {
            mPlayerManager.doEZoomBegin();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

    }

    /**
     * 手势进行e缩 ，滑动
     */
    public void doEZooming(float newScale) {
        if (mPlayerManager != null) {
            mPlayerManager.doEZooming(newScale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 手势进行e缩 ，松开
     */
    public void doEZoomEnd() {
        if (mPlayerManager != null) {
            mPlayerManager.doEZoomEnd();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

    }

    //============== e缩平移 ==================

    /**
     * 手势平移缩放画面 ，按下 true : 操作正常  false : 操作不正常，不继续后续操作，调用doTranslating接口时判断如果是false不用调用
     */
    public boolean doTranslateBegin() {

        // A false result, including the released case, tells the caller to skip the following
        // doTranslating calls.
        if (mPlayerManager != null) {
            return mPlayerManager.doTranslateBegin();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }

    }

    /**
     * 手势平移缩放画面 ，移动
     *
     * @param offsetX 横向偏移距离
     * @param offsetY 纵向偏移距离
     */
    public void doTranslating(float offsetX, float offsetY) {
        // Offsets are forwarded unchanged; after release only a warning is logged.
        if (mPlayerManager != null) {
            mPlayerManager.doTranslating(offsetX, offsetY);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

    }

    /**
     * 手势平移缩放画面 ，松开
     */
    public boolean doTranslateEnd() {
        if (mPlayerManager != null) {
            return mPlayerManager.doTranslateEnd();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
    }

    /**
     * 获取x轴方向的偏移位置百分比，和 getTranslateX不同
     *
     * @param screenId 窗口id
     */
    public float getTranslatePercentX(int screenId) {
        // Returns 0 after release, rather than the -1 used by getTranslateX.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }
        float offsetX = mPlayerManager.getTranslateX();
        float scale = mPlayerManager.getScale();
        // At scale 1 there is no room to pan, and maxOffset would be 0, so returning early avoids
        // dividing by zero.
        if (scale == 1) {
            return 0;
        }
        // The offset's magnitude is clamped to scale - 1 and turned into a percentage whose sign
        // follows the raw offset; e.g. scale 3 and offsetX -1.5 give maxOffset 2, 1.5 / 2 * 100 =
        // 75, and -75 is returned, while offsetX 4 at scale 3 is clamped to 2 and yields 100.
        float offsetData = Math.abs(offsetX);
        // With a scale below 1 this is negative, so any magnitude is clamped to it and the
        // percentage comes out as 100; e.g. scale 0.5 gives maxOffset -0.5 and a result of ±100.
        float maxOffset = scale - 1;
        offsetData = offsetData > maxOffset ? maxOffset : offsetData;
        float percent = offsetData / maxOffset * 100;
        percent = percent > 100 ? 100 : percent;
        percent = (offsetX < 0) ? -percent : percent;
        return percent;
    }

    /**
     * 获取y轴方向的偏移位置百分比，和 getTranslateY不同
     *
     * @param screenId 窗口id
     */
    public float getTranslatePercentY(int screenId) {
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }
        // Same computation as getTranslatePercentX, applied to the vertical offset: e.g. scale 2
        // and offsetY 0.25 give maxOffset 1 and 25.
        float offsetY = mPlayerManager.getTranslateY();
        float scale = mPlayerManager.getScale();
        if (scale == 1)
            return 0;
        float offsetData = Math.abs(offsetY);
        float maxOffset = scale - 1;
        offsetData = offsetData > maxOffset ? maxOffset : offsetData;
        float percent = offsetData / maxOffset * 100;
        percent = percent > 100 ? 100 : percent;
        percent = (offsetY < 0) ? -percent : percent;
        return percent;
    }

    /**
     * 设置是否进行视频增强
     */
    public boolean setSEnhanceMode(int mode) {
        // Returns the manager's result, or false after release.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
        return mPlayerManager.setSEnhanceMode(mode);
    }


    /**
     * 保持最后帧
     */
    public void keepLastFrameAsync() {

        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return;
        }
        // Forwarded with no result; after release only a warning is logged.
        mPlayerManager.keepLastFrameAsync();
    }

    /**
     * 获取句柄
     */
    public long getStreamHandle(long[] pullPort) {
        // Returns 0 after release; pullPort is passed to the manager as given.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }
        return mPlayerManager.getStreamHandle(pullPort);
    }

    public void renderVideo(boolean bEnable) {
        // In the released case this logs at error level under the "LCSDK" tag and returns without
        // rendering anything.
        if (mPlayerManager == null) {
            LCLogger.e("LCSDK", "renderVideo bEnable" + bEnable);
            return;
        }
        mPlayerManager.renderVideo(bEnable);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (mPlayerManager != null) {
            mPlayerManager.stopAsync();
            mPlayerManager.destroyObject();
            mPlayerManager = null;
        }

    }

    /**
     * 设置是否显示 码流叠加字符
     *
     * @param bEnable : true 表示显示，false表示不显示
     */
    public void setRenderPrivateData(boolean bEnable) {
        // Silent no-op after release, with no warning logged.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "PlayWindow bEnable  : " + bEnable);
            mPlayerManager.setRenderPrivateData(bEnable);
        }
    }

    /**
     * 设置画面显示占比
     *
     * @param bDisplayFull 显示占比开关
     */
    public void setViewProportion(boolean bDisplayFull) {
        // The flag is forwarded unchanged; nothing happens after release.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "setViewProportion bEnable  : " + bDisplayFull);
            mPlayerManager.setViewProportion(bDisplayFull);
        }
    }

    /**
     * 视图宽高变化通知接口
     *
     * @param width  视图宽度
     * @param height 视图高度
     */
    public void onViewSizeChange(int width, int height) {
        // Only the height appears in the log, but both dimensions are forwarded.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "PlayWindow height  : " + height);
            mPlayerManager.onViewSizeChange(width, height);
        }
    }

    /**
     * 设置多画面智能跟踪功能
     *
     * @param bEnable    true:表示启动智能跟踪，false表示关闭智能跟踪
     * @param trackType  跟踪类型
     * @param uiView     用于画跟踪框等UI信息的视图
     * @param targetType 场景类型
     */
    public boolean setMutiWindowAutoTrackEnable(boolean bEnable, int trackType, Surface uiView,
                                                int targetType) {
        // Returns false without logging when the manager has been released.
        if (mPlayerManager != null) {
            LCLogger.d(tag,
                    "setMutiWindowAutoTrackEnable isEnable:" + bEnable + ",trackType:" + trackType);
            return mPlayerManager.setMutiWindowAutoTrackEnable(bEnable, trackType, uiView, targetType);
        } else {
            return false;
        }
    }

    /**
     * 设置跟踪的目标
     *
     * @param centerX 跟随目标的中心点x
     * @param centerY 跟随目标的中心点y
     * @param xSize   目标框的宽度
     * @param ySize   目标框的高度
     */
    public void setPickRegion(int centerX, int centerY, int xSize, int ySize) {
        // The region values are forwarded without validation.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "setPickRegion centerX:" + centerX + ",centerY:" + centerY + ",xSize:" + xSize
                    + ",ySize:" + ySize);
            mPlayerManager.setPickRegion(centerX, centerY, xSize, ySize);
        }
    }

    /**
     * 设置智能跟踪的视频显示窗口
     *
     * @param uiView 显示窗口
     */
    public boolean setAutoTrackUIView(Surface uiView) {
        // Returns false without logging when the manager has been released.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "setAutoTrackUIView surface:" + uiView);
            return mPlayerManager.setAutoTrackUIView(uiView);
        } else {
            return false;
        }

    }

    /**
     * 显示隐藏子view
     *
     * @param uiView  子view
     * @param bEnable 是否显示
     */
    public boolean renderChildView(Surface uiView, boolean bEnable) {
        // Returns the manager's result, or false without a log after release.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "renderChildView bEnable:" + bEnable);
            return mPlayerManager.renderChildView(uiView, bEnable);
        } else {
            return false;
        }
    }

    /**
     * 刷新播放画面
     */
    public void refreshPlayView() {
        // setSurface() also calls this after changing the render target.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "PlayWindow refreshPlayView");
            mPlayerManager.refreshPlayView();
        }
    }

    /**
     * 设置是否硬解码
     */
    public boolean setEnableHWDecode(boolean bEnable) {
        // Returns true whether or not the manager exists, so the result does not report whether
        // the decoding setting was applied.
        if (mPlayerManager != null) {
            mPlayerManager.setEnableHWDecode(bEnable);
        }
        return true;
    }

    /**
     * 获取直播倒计时
     */
    public int getLiveCountDown() {
        // Returns -1 after release; otherwise it returns the manager's countdown value unchanged.
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
        return mPlayerManager.getLiveCountDown();
    }

}
