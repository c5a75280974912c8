/*
 * Hosts a live SDK play window and a playback SDK play window in one FrameLayout cell, plus an
 * inflated cover layer of labels and direction arrows. Callers first call an initPlayWindow
 * overload. It stores the play type, attaches the matching window to this view and registers that
 * window's touch and stream listeners. Later recording, snapshot, audio, group and release calls
 * are routed by that stored type. Stream callbacks set playStatus, report to the
 * VideoCallbackListener and reveal the cover when play begins, while touches go to the
 * CellTouchEventListener. Live direction flags pass through mHandler, which shows one arrow and
 * hides it two seconds later.
 */
package com.mm.android.mobilecommon.widget.videoview;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.common.log.LCLogger;
import com.lorreno.opensdk.base.LCOpenSDK_TouchListener;
import com.lorreno.opensdk.media.LCOpenSDK_ParamCloudRecord;
import com.lorreno.opensdk.media.LCOpenSDK_ParamDeviceRecord;
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;
import com.lorreno.opensdk.media.PTZControllerInfo;
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener;
import com.lorreno.opensdk.media.playback.LCOpenSDK_PlayBackWindow;
import com.lorreno.opensdk.media.realtime.LCOpenSDK_PlayRealWindow;
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.LCUtils;
import com.mm.android.mobilecommon.utils.UIUtils;

public class OpenCellWindow extends FrameLayout {
    /**
     * Live-stream window, created in every constructor. It is public, so code outside this class
     * can call it directly. controlMovePTZ and the live branch of each routed call use it.
     */
    public LCOpenSDK_PlayRealWindow mPlayWin;

    /**
     * Playback window, also created in every constructor. The record-stream, seek, speed, pause,
     * resume and replay calls go only to it, whatever the play type.
     */
    private LCOpenSDK_PlayBackWindow mPlayBackWin;

    /**
     * Only stored and read back through its accessors; nothing in this class changes layout from
     * it.
     */
    private boolean isFullScreen;

    //播放状态
    private OpenCellData.PlayStatus playStatus;

    //播放类型
    private OpenCellData.PlayType playType;

    //序列号
    private String SN;

    //通道号
    private int channelId;

    //视频路径
    private String videoPath;

    //回调接口
    private VideoCallbackListener videoCallbackListener;

    /**
     * Receives touch events from both window listeners. It is set only by initPlayWindow, so touch
     * callbacks rely on one of those overloads having run first.
     */
    private CellTouchEventListener cellTouchEventListener;

    /**
     * Cover view built in addStreamCover and added as a child of this cell. It stays hidden until
     * showStreamTypeCover runs on play begin, and updateCover swaps its background.
     */
    private View layout_2;

    /**
     * Shown or hidden only by updateSlipVisible.
     */
    private TextView tvSlip;

    /**
     * Shows P2P or MTS, and becomes visible only when LCUtils.isDebug returns true for this
     * context.
     */
    private TextView tvCoverStream;

    private static final String TAG = "OpenCellWindow";

    /**
     * Hidden by the short initPlayWindow overload; updateName shows it with the name stored by the
     * long overload.
     */
    private TextView tvName;

    /**
     * One of four direction arrows on the cover; mHandler leaves at most one of them visible after
     * each handled flag.
     */
    private ImageView ivLimitLeft;

    private ImageView ivLimitRight;

    private ImageView ivLimitDown;

    private ImageView ivLimitUp;

    /**
     * Set only by the long initPlayWindow overload; updateName shows an empty string when it is
     * null or empty.
     */
    private String name;

    /**
     * Stored by the long initPlayWindow overload and not read inside this class.
     */
    public boolean movable;

    /**
     * Stored by the long initPlayWindow overload and not read inside this class.
     */
    public boolean multiFlag;

    /**
     * Public and not assigned in this class; the onWindowActionUp logs print them as dx and dy.
     */
    public int x, y;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this view. onIVSInfo posts direction flags to it, along with a delayed hide message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message message) {
            super.handleMessage(message);
            // what 0 shows only the up arrow, 1 only down, 2 only left and 3 only right. Values
            // with no case leave the arrows unchanged.
            switch (message.what) {
                case 0:
                    ivLimitLeft.setVisibility(GONE);
                    ivLimitRight.setVisibility(GONE);
                    ivLimitDown.setVisibility(GONE);
                    ivLimitUp.setVisibility(VISIBLE);
                    break;
                case 1:
                    ivLimitLeft.setVisibility(GONE);
                    ivLimitRight.setVisibility(GONE);
                    ivLimitDown.setVisibility(VISIBLE);
                    ivLimitUp.setVisibility(GONE);
                    break;
                case 2:
                    ivLimitLeft.setVisibility(VISIBLE);
                    ivLimitRight.setVisibility(GONE);
                    ivLimitDown.setVisibility(GONE);
                    ivLimitUp.setVisibility(GONE);
                    break;
                case 3:
                    ivLimitLeft.setVisibility(GONE);
                    ivLimitRight.setVisibility(VISIBLE);
                    ivLimitDown.setVisibility(GONE);
                    ivLimitUp.setVisibility(GONE);
                    break;
                // The delayed hide posted by onIVSInfo; it clears all four arrows.
                case 1000:
                    ivLimitLeft.setVisibility(GONE);
                    ivLimitRight.setVisibility(GONE);
                    ivLimitDown.setVisibility(GONE);
                    ivLimitUp.setVisibility(GONE);
                    break;
            }
        }
    };

    /**
     * Every constructor does the same setup. Both SDK windows are created, and the status starts
     * as ERROR until a play-begin callback. The identifiers start empty, and the hidden cover is
     * inflated and added.
     */
    public OpenCellWindow(Context context) {
        super(context);
        mPlayWin = new LCOpenSDK_PlayRealWindow();
        mPlayBackWin = new LCOpenSDK_PlayBackWindow();
        playStatus = OpenCellData.PlayStatus.ERROR;
        SN = "";
        channelId = 0;
        videoPath = "";
        addStreamCover();
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    public OpenCellWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayWin = new LCOpenSDK_PlayRealWindow();
        mPlayBackWin = new LCOpenSDK_PlayBackWindow();
        playStatus = OpenCellData.PlayStatus.ERROR;
        SN = "";
        channelId = 0;
        videoPath = "";

        addStreamCover();
    }

    /**
     * Same setup as the other constructors, with a default style attribute passed to FrameLayout.
     */
    public OpenCellWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPlayWin = new LCOpenSDK_PlayRealWindow();
        mPlayBackWin = new LCOpenSDK_PlayBackWindow();
        playStatus = OpenCellData.PlayStatus.ERROR;
        SN = "";
        channelId = 0;
        videoPath = "";
        addStreamCover();
    }

    /**
     * With show true, the cover gets an orange rounded background and the whole cell is clipped to
     * a rounded rectangle with an 11 dp corner radius. With false, the background is removed, the
     * radius is 0 and clipping is turned off. Each call installs a new outline provider, so the
     * latest call wins.
     */
    public void updateCover(boolean show) {
        int radius = show ? UIUtils.dp2px(getContext(), 11) : 0;

        Drawable background = show ? getResources().getDrawable(R.drawable.round_orange_bg) : null;
        layout_2.setBackground(background);

        // getOutline reads the view's current width and height, so the rounded rectangle follows
        // later size changes.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(show);
    }

    /**
     * Inflates the cover, hides it and its stream label, and caches its child views. It then adds
     * the cover as a child of this cell; showStreamTypeCover later brings it to the front.
     */
    private void addStreamCover() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the XML root's layout params are dropped; addView then
        // gives it default FrameLayout params.
        layout_2 = inflater.inflate(R.layout.media_cover_view, null, false);
        tvSlip = layout_2.findViewById(R.id.tv_slip);
        tvCoverStream = layout_2.findViewById(R.id.tv_cover_stream);
        tvCoverStream.setVisibility(GONE);
        layout_2.setVisibility(View.GONE);
        tvName = layout_2.findViewById(R.id.tv_name);
        ivLimitLeft = layout_2.findViewById(R.id.iv_direction_limit_left);
        ivLimitRight = layout_2.findViewById(R.id.iv_direction_limit_right);
        ivLimitDown = layout_2.findViewById(R.id.iv_direction_limit_down);
        ivLimitUp = layout_2.findViewById(R.id.iv_direction_limit_up);
        addView(layout_2);
    }

    /**
     * Toggles the slip label only; the label shows only once the cover itself has been made
     * visible.
     */
    public void updateSlipVisible(boolean show) {
        tvSlip.setVisibility(show ? VISIBLE : GONE);
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    /**
     * Read by the playback listener, which passes it to loadingStatus as text and to onPlayTime.
     */
    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Stored only; nothing in this class reads it.
     */
    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    //回调
    public void setOpenCellListener(VideoCallbackListener openCellListener) {
        // Set this before playback starts, because the fail, begin, time and finish callbacks call
        // it directly.
        this.videoCallbackListener = openCellListener;
    }

    public void controlMovePTZ(PTZControllerInfo ptzControllerInfo) {
        // Always goes to the live window, whatever the play type.
        this.mPlayWin.controlMovePTZ(ptzControllerInfo);
    }

    /**
     * Attaches the live or playback SDK window to this cell by type, passing 0 and false, then
     * registers the matching listeners and hides the name label. movable, multiFlag and name keep
     * their earlier values.
     */
    public void initPlayWindow(OpenCellData.PlayType type, CellTouchEventListener cellTouchEventListener) {
        this.playType = type;
        this.cellTouchEventListener = cellTouchEventListener;
        if (type == OpenCellData.PlayType.RealPlay) {
            this.mPlayWin.initPlayWindow(getContext(), this, 0, false);
        } else {
            this.mPlayBackWin.initPlayWindow(getContext(), this, 0, false);
        }

        // Runs after playType is stored, because initWindowListener chooses the listeners from it.
        initWindowListener();

        tvName.setVisibility(GONE);
    }

    /**
     * Same as the short overload, but it also stores multiFlag, movable and name. It leaves the
     * name label's visibility as it is, so updateName controls it.
     */
    public void initPlayWindow(OpenCellData.PlayType type, boolean multiFlag, boolean movable, String name, CellTouchEventListener cellTouchEventListener) {
        this.playType = type;
        this.movable = movable;
        this.name = name;
        this.multiFlag = multiFlag;
        this.cellTouchEventListener = cellTouchEventListener;
        if (type == OpenCellData.PlayType.RealPlay) {
            this.mPlayWin.initPlayWindow(getContext(), this, 0, false);
        } else {
            this.mPlayBackWin.initPlayWindow(getContext(), this, 0, false);
        }

        initWindowListener();
    }

    /**
     * Any type other than RealPlay, including null before init, selects the playback listeners.
     */
    public void initWindowListener() {
        if (playType == OpenCellData.PlayType.RealPlay) {
            initRealWindowListener();
        } else {
            initRecordWindowListener();
        }
    }

    //实时流的回调
    private void initRealWindowListener() {
        // Forwards move, single click and action-up to cellTouchEventListener, identifying the
        // cell by mPlayWin.getDeviceId() + mPlayWin.getChannelId(). Long press and double click
        // are only logged.
        this.mPlayWin.setTouchListener(new LCOpenSDK_TouchListener() {
            @Override
            public void onWindowMove(int winId, float dx, float dy) {
                LCLogger.e(TAG, "onWindowMove winID:" + winId + ",dx:" + dx + ",dy:" + dy);
                cellTouchEventListener.onWindowMove(mPlayWin.getDeviceId() + mPlayWin.getChannelId(), dx, dy);
            }

            @Override
            public void onWindowLongPressBegin(int winId, int screenNo, float dx, float dy) {
                LCLogger.e(TAG, "onWindowLongPressBegin winID:" + winId + ",dx:" + dx + ",dy:" + dy);
            }

            @Override
            public void onControlClick(int winId, float dx, float dy) {
                LCLogger.e(TAG, "onControlClick winID:" + winId + ",dx:" + dx + ",dy:" + dy);
                cellTouchEventListener.onTouchEvent(mPlayWin.getDeviceId() + mPlayWin.getChannelId());
            }

            @Override
            public void onWindowDBClick(int winId, float dx, float dy) {
                LCLogger.e(TAG, "onWindowDBClick winID:" + winId + ",dx:" + dx + ",dy:" + dy);
            }

            @Override
            public void onWindowActionUp(int winId) {
                LCLogger.e(TAG, "onWindowActionUp winID:" + winId + ",dx:" + x + ",dy:" + y);
                cellTouchEventListener.onWindowActionUp(mPlayWin.getDeviceId() + mPlayWin.getChannelId());
            }

            @Override
            public void onWindowLongPressEnd(int winId) {
                LCLogger.e(TAG, "onWindowLongPressEnd winID:" + winId);
            }
        });

        // Live stream callbacks; only fail, begin and IVS change state, and the rest only log.
        this.mPlayWin.setPlayRealListener(new LCOpenSDK_PlayRealListener() {
            @Override
            public void onPlayLoading(int winId) {
                super.onPlayLoading(winId);
                LCLogger.e(TAG, "onPlayLoading winID:" + winId);
            }

            @Override
            public void onPlayFail(int winId, String errorCode, String context, int errorType) {
                super.onPlayFail(winId, errorCode, context, errorType);
                LCLogger.e(TAG, "onPlayFail errorCode:" + errorCode + ",type:" + errorType);
                // Two errorType and errorCode pairs ask the listener for a key first. Every
                // failure, those included, then reports LOAD_ERROR with the SDK context and sets
                // playStatus to ERROR.
                if (errorType == 5 && errorCode.equals("1000005")) {
                    videoCallbackListener.inputEncryptKey();
                } else if (errorType == 0 && errorCode.equals("7")) {
                    videoCallbackListener.inputEncryptKey();
                }
                videoCallbackListener.loadingStatus(OpenCellData.LoadStatus.LOAD_ERROR, context, "");
                playStatus = OpenCellData.PlayStatus.ERROR;
            }

            @Override
            public void onPlayBegin(int winId, String context) {
                super.onPlayBegin(winId, context);
                LCLogger.e(TAG, "onPlayBegin " + "context:" + context);
                // Reports success with an empty second argument here; the playback listener passes
                // the channel id instead.
                videoCallbackListener.loadingStatus(OpenCellData.LoadStatus.LOAD_SUCCESS, "", "");
                // onIVSInfo acts on flags only while the status is PLAY.
                playStatus = OpenCellData.PlayStatus.PLAY;
                // Reveals the cover on each play begin.
                showStreamTypeCover();
            }

            @Override
            public void onReceiveData(int winId, String context, int streamType) {
                super.onReceiveData(winId, context, streamType);
                LCLogger.e(TAG, "onReceiveData context:" + context + ",len:" + streamType);
            }

            @Override
            public void onStreamLogInfo(int winId, String context, String logInfo) {
                super.onStreamLogInfo(winId, context, logInfo);
                LCLogger.e(TAG, "onStreamLogInfo context:" + context + ",logMessage:" + logInfo);
            }

            @Override
            public void onProgressStatus(int winId, String context, String logInfo) {
                super.onProgressStatus(winId, context, logInfo);
                LCLogger.e(TAG, "onProgressStatus context:" + context + ",logMessage:" + logInfo);
            }

            @Override
            public void onRecordStop(int winId, String context, int errorCode) {
                super.onRecordStop(winId, context, errorCode);
                LCLogger.e(TAG, "onRecordStop context:" + context + ",error:" + errorCode);
            }

            @Override
            public void onConnectInfoConfig(int winId, String context, String requestId, String ip, int localPort, int remotePort) {
                super.onConnectInfoConfig(winId, context, requestId, ip, localPort, remotePort);
                LCLogger.e(TAG, "onConnectInfoConfig context:" + context + ",requestId:" + requestId + ",ip:" + ip);
            }

            @Override
            public void onResolutionChanged(int winId, int width, int height) {
                super.onResolutionChanged(winId, width, height);
                LCLogger.e(TAG, "onResolutionChanged width:" + width + ",height:" + height);
            }

            @Override
            public void onAssistFrameInfo(int winId, String assistFrameInfo) {
                super.onAssistFrameInfo(winId, assistFrameInfo);
            }

            @Override
            public void onStreamCallback(int winId, String context, byte[] data, int dataSize) {
                super.onStreamCallback(winId, context, data, dataSize);
                LCLogger.e(TAG, "onStreamCallback context:" + context + ",len:" + dataSize);
            }

            @Override
            public void onIVSInfo(int winId, int flag) {
                super.onIVSInfo(winId, flag);
                LCLogger.e(TAG, "onIVSInfo ivsDirection:" + flag);
                // Flags that arrive before play begins or after a failure are dropped.
                if (playStatus != OpenCellData.PlayStatus.PLAY) {
                    return;
                }
                // Shows the arrow for this flag, then cancels any pending hide and posts a new one
                // 2000 ms later. Repeated flags keep an arrow up, and it disappears two seconds
                // after the last flag.
                mHandler.sendEmptyMessage(flag);
                mHandler.removeMessages(1000);
                mHandler.sendEmptyMessageDelayed(1000, 2000);
            }
        });
    }

    public void playRtspReal(LCOpenSDK_ParamReal lcopensdk_paramreal) {
        // Goes straight to the live window, which initPlayWindow attaches only for RealPlay.
        mPlayWin.playRtspReal(lcopensdk_paramreal);
    }

    public void stopRtspReal(boolean z) {
        mPlayWin.stopRtspReal(z);
    }

    /**
     * Recording, snapshot, audio, release and play-group calls all follow this routing. RealPlay
     * goes to the live window and any other type to the playback window, and each returns that
     * window's result.
     */
    public boolean startRecord(String s, int i, int j) {
        if (playType == OpenCellData.PlayType.RealPlay) {
            return mPlayWin.startRecord(s, i, j);
        } else {
            return mPlayBackWin.startRecord(s, i, j);
        }
    }

    public boolean stopRecord() {
        if (playType == OpenCellData.PlayType.RealPlay) {
            return mPlayWin.stopRecord();
        } else {
            return mPlayBackWin.stopRecord();
        }
    }

    public boolean snapShot(String filePath) {
        if (playType == OpenCellData.PlayType.RealPlay) {
            return mPlayWin.snapShot(filePath);
        } else {
            return mPlayBackWin.snapShot(filePath);
        }
    }

    public boolean playAudio() {
        if (playType == OpenCellData.PlayType.RealPlay) {
            return mPlayWin.playAudio();
        } else {
            return mPlayBackWin.playAudio();
        }
    }

    public boolean stopAudio() {
        if (playType == OpenCellData.PlayType.RealPlay) {
            return mPlayWin.stopAudio();
        } else {
            return mPlayBackWin.stopAudio();
        }
    }

    /**
     * Releases only the window chosen by playType, which is the one initPlayWindow attached.
     */
    public void uninitPlayWindow() {
        if (playType == OpenCellData.PlayType.RealPlay) {
            mPlayWin.uninitPlayWindow();
        } else {
            mPlayBackWin.uninitPlayWindow();
        }
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    /**
     * Sets visibility and text together; a null or empty name becomes an empty string.
     */
    public void updateName(boolean b) {
        tvName.setVisibility(b ? VISIBLE : GONE);
        tvName.setText(TextUtils.isEmpty(name) ? "" : name);
    }

    /**
     * Shows the cover and raises it above the other children. When LCUtils.isDebug returns false
     * it stops there. Otherwise it shows the stream label as P2P or MTS, based on the active
     * window's isP2P.
     */
    public void showStreamTypeCover() {
        layout_2.setVisibility(VISIBLE);
        layout_2.bringToFront();
        if (!LCUtils.isDebug(getContext())) {
            return;
        }
        tvCoverStream.setVisibility(VISIBLE);

        if (playType == OpenCellData.PlayType.RealPlay) {
            if (mPlayWin.isP2P()) {
                tvCoverStream.setText("P2P");
            } else {
                tvCoverStream.setText("MTS");
            }
        } else {
            if (mPlayBackWin.isP2P()) {
                tvCoverStream.setText("P2P");
            } else {
                tvCoverStream.setText("MTS");
            }
        }
    }

    //回放流的回调
    private void initRecordWindowListener() {
        // Same touch forwarding as the live listener, but the cell is identified by the playback
        // window's device id plus channel id.
        this.mPlayBackWin.setTouchListener(new LCOpenSDK_TouchListener() {

            @Override
            public void onWindowMove(int winId, float dx, float dy) {
                LCLogger.e(TAG, "onWindowMove winID:" + winId + ",dx:" + dx + ",dy:" + dy);

                cellTouchEventListener.onWindowMove(mPlayBackWin.getDeviceId() + mPlayBackWin.getChannelId(), dx, dy);
            }

            @Override
            public void onWindowLongPressBegin(int winId, int screenNo, float dx, float dy) {
                LCLogger.e(TAG, "onWindowLongPressBegin winID:" + winId + ",dx:" + dx + ",dy:" + dy);
            }

            @Override
            public void onControlClick(int winId, float dx, float dy) {
                LCLogger.e(TAG, "onControlClick winID:" + winId + ",dx:" + dx + ",dy:" + dy);
                cellTouchEventListener.onTouchEvent(mPlayBackWin.getDeviceId() + mPlayBackWin.getChannelId());
            }

            @Override
            public void onWindowDBClick(int winId, float dx, float dy) {
                LCLogger.e(TAG, "onWindowDBClick winID:" + winId + ",dx:" + dx + ",dy:" + dy);
            }

            @Override
            public void onWindowActionUp(int winId) {
                LCLogger.e(TAG, "onWindowActionUp winID:" + winId + ",dx:" + x + ",dy:" + y);
                cellTouchEventListener.onWindowActionUp(mPlayBackWin.getDeviceId() + mPlayBackWin.getChannelId());
            }

            @Override
            public void onWindowLongPressEnd(int winId) {
                LCLogger.e(TAG, "onWindowLongPressEnd winID:" + winId);
            }
        });

        // Playback callbacks; fail, begin, time and finish reach videoCallbackListener, and the
        // rest only call the base class or log.
        this.mPlayBackWin.setPlayBackListener(new LCOpenSDK_PlayBackListener() {

            @Override
            public void onPlayLoading(int winId) {
                super.onPlayLoading(winId);
                LCLogger.d(TAG, "onPlayLoading winID:" + winId);
            }

            @Override
            public void onPlayFail(int winId, String errorCode, String context, int errorType) {
                super.onPlayFail(winId, errorCode, context, errorType);
                LCLogger.e(TAG, "onPlayFail errorCode:" + errorCode + ",type:" + errorType);
                // Same two key prompts as the live listener, plus errorType 1 with code 11 or 14.
                // The LOAD_ERROR report and ERROR status follow in every case.
                if (errorType == 5 && errorCode.equals("1000005")) {
                    videoCallbackListener.inputEncryptKey();
                } else if (errorType == 0 && errorCode.equals("7")) {
                    videoCallbackListener.inputEncryptKey();
                } else if (errorType == 1) {
                    if (errorCode.equals("11")) {
                        videoCallbackListener.inputEncryptKey();
                    } else if (errorCode.equals("14")) {
                        videoCallbackListener.inputEncryptKey();
                    }
                }
                videoCallbackListener.loadingStatus(OpenCellData.LoadStatus.LOAD_ERROR, context, "");
                playStatus = OpenCellData.PlayStatus.ERROR;
            }

            @Override
            public void onPlayBegin(int winId, String context) {
                super.onPlayBegin(winId, context);
                LCLogger.e(TAG, "onPlayBegin " + "context:" + context);
                // Passes the stored channel id as text; for example, channel 3 becomes "3".
                videoCallbackListener.loadingStatus(OpenCellData.LoadStatus.LOAD_SUCCESS, getChannelId() + "", "");
                playStatus = OpenCellData.PlayStatus.PLAY;
                showStreamTypeCover();
            }

            @Override
            public void onReceiveData(int winId, String context, int streamType) {
                super.onReceiveData(winId, context, streamType);
            }

            @Override
            public void onStreamLogInfo(int winId, String context, String logInfo) {
                super.onStreamLogInfo(winId, context, logInfo);
            }

            @Override
            public void onProgressStatus(int winId, String context, String logInfo) {
                super.onProgressStatus(winId, context, logInfo);
            }

            @Override
            public void onRecordStop(int winId, String context, int errorCode) {
                super.onRecordStop(winId, context, errorCode);
                LCLogger.d(TAG, "onRecordStop winID:" + winId);
            }

            @Override
            public void onConnectInfoConfig(int winId, String context, String requestId, String ip, int localPort, int remotePort) {
                super.onConnectInfoConfig(winId, context, requestId, ip, localPort, remotePort);
            }

            @Override
            public void onResolutionChanged(int winId, int width, int height) {
                super.onResolutionChanged(winId, width, height);
            }

            @Override
            public void onAssistFrameInfo(int winId, String assistFrameInfo) {
                super.onAssistFrameInfo(winId, assistFrameInfo);
            }

            @Override
            public void onStreamCallback(int winId, String context, byte[] data, int dataSize) {
                super.onStreamCallback(winId, context, data, dataSize);
            }

            @Override
            public void onPlayTime(int winId, String context, long playTime) {
                super.onPlayTime(winId, context, playTime);
                LCLogger.d(TAG, "onPlayTime winID:" + winId);
                // Forwards the SDK context and play time with this cell's stored channelId, not
                // the playback window's.
                videoCallbackListener.onPlayTime(context, playTime, getChannelId());
            }

            @Override
            public void onPlayFinished(int winId, String context) {
                super.onPlayFinished(winId, context);
                LCLogger.d(TAG, "onPlayFinished winID:" + winId);
                // Reports the finish with the same device-plus-channel value its touch callbacks
                // use; playStatus is left unchanged.
                videoCallbackListener.onPlayFinished(context, mPlayBackWin.getDeviceId() + mPlayBackWin.getChannelId());
            }
        });
    }

    public boolean isP2P() {
        // Reads the playback window only, whatever playType is.
        return mPlayBackWin.isP2P();
    }

    public void playRecordStream(LCOpenSDK_ParamCloudRecord lcopensdk_paramcloudrecord) {
        // Both record overloads start playback on the playback window; its begin, fail, time and
        // finish arrive through initRecordWindowListener.
        this.mPlayBackWin.playRecordStream(lcopensdk_paramcloudrecord);
    }

    public void playRecordStream(LCOpenSDK_ParamDeviceRecord lcopensdk_paramdevicerecord) {
        this.mPlayBackWin.playRecordStream(lcopensdk_paramdevicerecord);
    }

    public void stopRecordStream(boolean z) {
        this.mPlayBackWin.stopRecordStream(z);
    }

    public void resumeAsync() {
        // Pause, resume, seek and speed all act on the playback window only.
        this.mPlayBackWin.resumeAsync();
    }

    public void pauseAsync() {
        this.mPlayBackWin.pauseAsync();
    }

    public void seek(int i) {
        this.mPlayBackWin.seek(i);
    }

    public void setPlaySpeed(int i) {
        this.mPlayBackWin.setPlaySpeed(i);
    }

    public boolean isRecording() {
        return this.mPlayBackWin.isRecording();
    }

    public void addToPlayGroup(long groupId, boolean isPrincipleCell) {
        // Routed by playType like the recording calls; groupId and isPrincipleCell are passed on
        // unchanged.
        if (playType == OpenCellData.PlayType.RealPlay) {
            mPlayWin.addToPlayGroup(groupId, isPrincipleCell);
        } else {
            mPlayBackWin.addToPlayGroup(groupId, isPrincipleCell);
        }
    }


    public void setReplay(boolean bReplay, int subscribeTimeout) {
        // Always targets the playback window.
        mPlayBackWin.setReplay(bReplay, subscribeTimeout);
    }
}
