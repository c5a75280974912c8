/*
 * Runs a device video-intercom screen: it plays the device's live stream, starts a two-way talk
 * session to answer or open a call, and sends the local camera preview to the device. Device
 * parameters arrive as JSON in the launching Intent and are parsed in initData; play() and
 * startTalk() then build sources from that bean for one shared LCOpenVideoTalkPlugin. Observers
 * registered in initData drive the flow: a live-play success enables the controls and may answer
 * automatically, and a talk success starts microphone capture and audio playback. callHandler
 * closes the page when no talk is running 30 seconds after a timer starts, and it moves
 * camera-status updates onto the UI. initData must run before initView, because the title and
 * every later play or talk call read the parsed bean.
 */
package com.lc.media.videotalk

import android.Manifest
import android.content.Context
import android.database.ContentObserver
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.lc.media.R
import com.lc.media.api.VideoTalkService
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.LCOpenVideoTalkPlugin
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.handler.ActivityHandler
import com.lc.media.ui.FloatingMagnetView
import com.lc.media.utils.DeviceAbilityHelper
import com.lorreno.common.log.LCLogger
import com.mm.android.mobilecommon.common.PermissionHelper
import com.mm.android.mobilecommon.openapi.TokenHelper
import com.mm.android.mobilecommon.utils.ContextHelper
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.PreferencesHelper
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.mobilecommon.widget.videoview.DeviceDetailListData.ResponseData.DeviceListBean
import com.mm.android.mobilecommon.widget.videoview.OpenCellListener

/**
 * The activity itself is the click listener for all five control buttons, and onClick tells them
 * apart by view id.
 */
class DeviceVideoTalkActivity : AppCompatActivity(), View.OnClickListener, OpenCellListener{
    /**
     * Passed unchanged into every LCOpenLiveSource that play() builds.
     */
    private val imageSize = -1
    private var deviceListBean: DeviceListBean? = null
    /**
     * Set from the "videoTalkByCall" extra; it picks the "call" talk type until answered, stops
     * automatic answering, and enables the refuse request on reject.
     */
    private var isCall = false

    /**
     * Created on first access; soft encoding is on when either preference key is true, and 240 and
     * 320 are passed through as given.
     */
    private val openVideoTalkPlugin: LCOpenVideoTalkPlugin by lazy {
        LCOpenVideoTalkPlugin(
            this,
            PreferencesHelper.getInstance(ContextHelper.getAppContext()).getBoolean(SOFT_ENCODE_MODE_LOCAL, false)
                || PreferencesHelper.getInstance(ContextHelper.getAppContext()).getBoolean("visualIntercomSoftCoding", false),
            240, 320
        )
    }
    /**
     * Consulted only for the CAMERA permission when the preview surface becomes available; no
     * request is made here.
     */
    private val permissionHelper = PermissionHelper(this)

    // 视频呼叫
    private val videoTalkService = VideoTalkService.newInstance()

    /**
     * A value of 0 makes play() ask for the main stream; any other value calls
     * setMainStream(false).
     */
    private var bateMode = 0
    /**
     * While empty, startTalk() uses the device id as the talk psk.
     */
    private var encryptKey = ""
    /**
     * Stays false through the first onResume, so the camera-reopen branch there runs only on later
     * resumes, when the texture already exists.
     */
    private var isSurfaceReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_talk)

        initData()
        initView()
        initRealWindow()
    }

    private fun initData(){
        val intent = intent
        // Without extras, initData returns before parsing or registering observers, and
        // deviceListBean stays null.
        val bundle = intent.extras ?: return

        isCall = bundle.getBoolean("videoTalkByCall")
        val videoTalkParamStr = bundle.getString("videoTalkParam")
        // Gson returns null for a null JSON string, so a missing "videoTalkParam" also leaves
        // deviceListBean null.
        deviceListBean = Gson().fromJson(videoTalkParamStr, DeviceListBean::class.java)
        visualIntercomSoftCoding = PreferencesHelper.getInstance(ContextHelper.getAppContext()).getBoolean("visualIntercomSoftCoding")
        // Registered here and unregistered in onDestroy, so volume is checked again on every
        // system-settings change while the activity lives.
        registerVolumeChangeReceiver()
        isSurfaceReady = false

        openVideoTalkPlugin.addTalkObserver(object : LCOpenTalkObserver() {
            override fun onTalkSuccess() {
                super.onTalkSuccess()
                // Microphone capture and playback start together, the answer button gives way to a
                // mic toggle shown as on, and isAlreadyAnswering flips so later talks use type
                // "talk" and failures close the page.
                openVideoTalkPlugin.startAudioCapture()
                openVideoTalkPlugin.playAudio()
                textAnswer.visibility = View.GONE
                textSound.visibility = View.VISIBLE
                textSound.setSelected(true)
                textSound.text = getString(R.string.lc_demo_play_microphone_on)
                textCallState.text = resources.getString(R.string.lc_demo_play_call_bell_answering)
                isAlreadyAnswering = true
            }

            override fun onTalkFailure(code: Int) {
                super.onTalkFailure(code)
                // Only these two codes show a toast; any other code just updates the call-state
                // text.
                when (code) {
                    503009 -> {
                        Toast.makeText(this@DeviceVideoTalkActivity, R.string.lc_demo_play_call_be_answering, Toast.LENGTH_LONG).show()
                    }
                    503034 -> {
                        Toast.makeText(this@DeviceVideoTalkActivity, R.string.lc_demo_play_call_hang_up_answering, Toast.LENGTH_LONG).show()
                    }
                }
                textCallState.text = resources.getString(R.string.lc_demo_play_call_answer_failed)
                stop()
                // The timer is removed and posted again so the page still closes 30 seconds after
                // a failure unless a talk reaches TALKING.
                callHandler.removeMessages(FINISH_IF_NO_ANSWER)
                callHandler.sendEmptyMessageDelayed(FINISH_IF_NO_ANSWER, 30000)

                if (isAlreadyAnswering) {
                    exitCallPage()
                }
            }
        })

        openVideoTalkPlugin.addLiveObserver(object : LCOpenLiveObserver() {
            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                rlLoading.visibility = View.GONE
                initAbility(true)
                featuresClickListener(true)
                // Presses the answer button in code when this is not a call, or when the call was
                // answered before, for example after a resume restarted the stream; the
                // fast-double-click check in onClick still applies.
                if (!isCall || isAlreadyAnswering) {
                    onClick(textAnswer)
                }
            }

            override fun onPlayFailure(winId: Int, code: String, type: Int) {
                super.onPlayFailure(winId, code, type)
                rlLoading.visibility = View.VISIBLE
                pbLoading.visibility = View.GONE
                // The failure code string is shown as the loading message while the spinner is
                // hidden.
                tvLoadingMsg.text = code
                initAbility(false)
                featuresClickListener(false)
                stop()

                // 接听失败处理
                if (isAlreadyAnswering) {
                    exitCallPage()
                }
            }
        })
    }

    /**
     * For any accessType other than "pass" (case ignored) the mic button depends only on
     * loadSuccess; for "pass" it also needs DeviceAbilityHelper to report AudioTalkV1/AudioTalk
     * from the device and checked-channel abilities.
     */
    private fun initAbility(loadSuccess:Boolean){
        val ability = deviceListBean?.ability
        val channelAbility = deviceListBean?.run {
            // Indexes channelList by checkedChannel; a null bean gives a null channelAbility.
            this.channelList[this.checkedChannel]?.ability
        }
        if(!("pass".equals(deviceListBean?.accessType, ignoreCase = true))){
            speakClickListener(loadSuccess)
        }else{
            speakClickListener(DeviceAbilityHelper.isHasAbility(ability, channelAbility, "AudioTalkV1", "AudioTalk") && loadSuccess)
        }
    }

    private lateinit var textTitle: TextView
    private lateinit var openCellVideoGroup: ViewGroup
    private lateinit var rlLoading: RelativeLayout
    private lateinit var pbLoading: ProgressBar
    private lateinit var tvLoadingMsg: TextView
    private lateinit var frLiveWindow : FrameLayout
    private lateinit var textureView: TextureView
    private lateinit var floatingView: FloatingMagnetView
    private lateinit var textAnswer: TextView
    private lateinit var textSound: TextView
    private lateinit var textCameraOpen: TextView
    private lateinit var cameraFlip: TextView
    private lateinit var rejectBtn: TextView
    private lateinit var textCallState: TextView
    private var audioManager: AudioManager? = null
    lateinit var smegmaView:View

    private fun initView(){
        textTitle = findViewById(R.id.title_tv)!!
        openCellVideoGroup = findViewById(R.id.fr_live_window_content)!!
        // Gives the video group a 16:9 height from the screen width, e.g. 1080 px wide gives 1080
        // * 0.5625 = 607.5, truncated to 607 px.
        openCellVideoGroup.layoutParams.height = (resources.displayMetrics.widthPixels * 0.5625f).toInt()
        // The plugin inflates its own video view; a null result leaves the group empty.
        val openCellVideoView = openVideoTalkPlugin.onCreateView(LayoutInflater.from(this), openCellVideoGroup)
        openCellVideoView?.let {
            openCellVideoGroup.addView(openCellVideoView)
        }
        rlLoading = findViewById(R.id.rl_loading)!!
        pbLoading = findViewById(R.id.pb_loading)!!
        tvLoadingMsg = findViewById(R.id.tv_loading_msg)!!

        frLiveWindow = findViewById(R.id.fr_live_window)!!

        textureView = findViewById(R.id.camera_preview)!!
        floatingView = findViewById(R.id.play_floatingView)!!
        textCallState = findViewById(R.id.talking_state)!!
        smegmaView = findViewById(R.id.smegma_view)!!
        cameraFlip = findViewById<TextView>(R.id.camera_flip)!!.apply {
            setOnClickListener(this@DeviceVideoTalkActivity)
        }
        textAnswer = findViewById<TextView>(R.id.answer_btn)!!.apply {
            setOnClickListener(this@DeviceVideoTalkActivity)
        }
        textSound = findViewById<TextView>(R.id.sound_btn)!!.apply {
            setOnClickListener(this@DeviceVideoTalkActivity)
        }
        textCameraOpen = findViewById<TextView>(R.id.camera_switch)!!.apply {
            setOnClickListener(this@DeviceVideoTalkActivity)
        }
        rejectBtn = findViewById<TextView>(R.id.reject_btn)!!.apply {
            setOnClickListener(this@DeviceVideoTalkActivity)
        }
        // init data
        textTitle.text = deviceListBean?.deviceName

        val systemService = getSystemService(Context.AUDIO_SERVICE)
        // A safe cast, so audioManager stays null if the service is not an AudioManager;
        // VolumeReset then changes nothing.
        audioManager = systemService as? AudioManager

        //接听30秒没有反应，界面退出
        callHandler.sendEmptyMessageDelayed(FINISH_IF_NO_ANSWER, 30000)
        floatingView.visibility = View.VISIBLE

        cameraFlip.isEnabled = true
        // Each camera status is posted to callHandler as CAMERA_STATUS, so smegmaView changes
        // inside handleMsg rather than inside the callback.
        openVideoTalkPlugin.cameraCallback { cameraStatus ->
            LogUtil.debugLog(TAG, "cameraCallback cameraStatus:$cameraStatus")
            callHandler.sendMessage(Message().apply {
                what = CAMERA_STATUS
                obj = cameraStatus
            })
        }

        textCallState.text = resources.getString(R.string.lc_demo_play_call_bell_calling)
    }

    /**
     * Installed in onResume and cleared in onPause, so surface events open or close the camera
     * only while the activity is in front.
     */
    private val textureListener = object : TextureView.SurfaceTextureListener{
        override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            LogUtil.debugLog(TAG, "onSurfaceTextureSizeChanged")
            // Forces a 640x480 buffer whatever size the view has.
            surfaceTexture.setDefaultBufferSize(640, 480)
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {

        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            LogUtil.debugLog(TAG, "onSurfaceTextureDestroyed  closeCamera")
            openVideoTalkPlugin.closeCamera()
            // Returning true lets the framework release the texture after the camera is closed.
            return true
        }

        override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            LogUtil.debugLog(TAG, "onSurfaceTextureAvailable  openCamera")
            surfaceTexture.setDefaultBufferSize(640, 480)
            // Without the CAMERA permission the camera stays closed and the button shows the off
            // state.
            if(permissionHelper.hasPermission(Manifest.permission.CAMERA)){
                openVideoTalkPlugin.openCamera(Surface(textureView.surfaceTexture))
                textCameraOpen.isSelected = true
                textCameraOpen.text = getString(R.string.lc_demo_play_camera_on)
            }else{
                textCameraOpen.isSelected = false
                textCameraOpen.text = getString(R.string.lc_demo_play_camera_off)
            }
        }
    }

    private fun initRealWindow(){
        val screenWidth = resources.displayMetrics.widthPixels
        val rlParams = frLiveWindow.layoutParams
        rlParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Same 16:9 rule as the video group, applied to the outer live window.
        rlParams.height = (screenWidth * 0.5625).toInt()
        frLiveWindow.layoutParams = rlParams
    }

    /**
     * Set only in onTalkSuccess and never cleared; it decides whether failures close the page and
     * which talk type startTalk sends.
     */
    private var isAlreadyAnswering = false

    private fun featuresClickListener(loadSuccess:Boolean){
        textAnswer.isEnabled = loadSuccess
    }

    override fun onResume() {
        super.onResume()
        VolumeReset()
        // Everything is torn down before play so each resume restarts the stream cleanly; play's
        // argument becomes the psk, so the device id is used.
        stop()
        play(deviceListBean!!.deviceId)

        textureView.surfaceTextureListener = textureListener
        // The camera reopens only if the button still shows on and the plugin reports it closed.
        if (isSurfaceReady) {
            if (textCameraOpen.isSelected && !openVideoTalkPlugin.isOpenCamera()) {
                textureView.surfaceTexture?.apply {
                    textCameraOpen.isSelected = true
                    openVideoTalkPlugin.openCamera(Surface(this))
                }
            }
        }
        isSurfaceReady = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // 销毁播放窗口
        openVideoTalkPlugin.uninitPlayWindow()
        // Drops the pending timeout and camera messages so the handler cannot act after
        // destruction.
        callHandler.removeCallbacksAndMessages(null)
        unregisterVolumeChangeReceiver()
    }

    override fun onPause() {
        super.onPause()
        textureView.surfaceTextureListener = null
    }

    /**
     * A null or empty psk becomes "", and the channel id string from the checked channel is
     * converted to Int.
     */
    private fun play(psk: String?) {
        deviceListBean?.let {
            val bean = LCOpenLiveSource().apply {
                did = it.deviceId
                cid = it.channelList[it.checkedChannel].channelId.toInt()
                pid = it.productId
                accessToken = TokenHelper.getInstance().subAccessToken
                playToken = it.playToken
                setMainStream(bateMode == 0)
                isTls = it.tlsEnable
                imageSize = this@DeviceVideoTalkActivity.imageSize
                this.psk = if (psk.isNullOrEmpty()) "" else psk
            }
            openVideoTalkPlugin.playRtspReal(bean)
        }
    }

    /**
     * Stops the stream, audio, talk and camera in that order, and also resets the mic button to
     * off through stopTalk.
     */
    private fun stop() {
        openVideoTalkPlugin.stopRtspReal(true)
        closeAudio()
        stopTalk()
        openVideoTalkPlugin.closeCamera()
    }

    /**
     * Playback is stopped before each talk starts and as part of stop().
     */
    private fun closeAudio() = openVideoTalkPlugin.stopAudio()

    private fun stopTalk() {
        textSound.isSelected = false
        textSound.text = getString(R.string.lc_demo_play_microphone_off)
        openVideoTalkPlugin.stopTalk()
    }

    private var visualIntercomSoftCoding = false

    fun startTalk(){
        closeAudio()
        // Keeps -1 unless channelNum is above 1, e.g. "1" sends -1, while "4" sends the checked
        // channel's id.
        var channelId: Int = -1
        if (deviceListBean!!.channelNum.toInt() > 1) {
            channelId = deviceListBean!!.channelList[deviceListBean!!.checkedChannel].channelId.toInt()
            LCLogger.d(TAG, "deviceCatalog = " + deviceListBean!!.catalog + ", routing device talk...")
        }
        LCLogger.d(TAG, "playTalk, channelId = $channelId   encryptKey:$encryptKey")
        // Gives "call" only while an incoming call is still unanswered; otherwise "talk".
        val talkType = if (isCall && !isAlreadyAnswering) "call" else "talk"

        openVideoTalkPlugin.startTalk(
            LCOpenTalkSource(
                deviceListBean!!.deviceId,
                channelId
            ).apply {
                pid = deviceListBean!!.productId
                accessToken = TokenHelper.getInstance().subAccessToken
                playToken = deviceListBean!!.playToken
                this.talkType = talkType
                psk = if (TextUtils.isEmpty(encryptKey)) deviceListBean!!.deviceId else encryptKey
                isTls = deviceListBean!!.tlsEnable
            }
        )
    }

    /**
     * Removes the listener as well as disabling the view, so an unsupported mic button cannot
     * start capture.
     */
    private fun speakClickListener(isSupport:Boolean){
        textSound.setOnClickListener(if(isSupport) this@DeviceVideoTalkActivity else null)
        textSound.isEnabled = isSupport
    }

    /**
     * Each branch is gated by UIUtils.isFastDoubleClick; camera flip passes 2000 to it.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            R.id.answer_btn -> {
                if (UIUtils.isFastDoubleClick()) {
                    return
                }
                startTalk()
            }
            R.id.reject_btn -> {
                if (UIUtils.isFastDoubleClick()) {
                    return
                }
                Toast.makeText(this, R.string.lc_demo_play_call_hang_up_answering, Toast.LENGTH_LONG).show()
                openVideoTalkPlugin.closeCamera()
                openVideoTalkPlugin.stopTalk()
                // Only calls send the refuse request, and only when the bean was parsed; the page
                // closes either way.
                if (isCall) {
                    deviceListBean?.let { deviceListBean ->
                        videoTalkService?.deviceCallRefuse(deviceListBean.deviceId, deviceListBean.productId)
                    }
                }
                finish()
            }
            R.id.camera_flip -> {
                if (UIUtils.isFastDoubleClick(2000)) {
                    return
                }
                openVideoTalkPlugin.toggleCamera()
            }
            R.id.camera_switch -> {
                if (UIUtils.isFastDoubleClick()) {
                    return
                }
                // floatingView visibility serves as the camera on/off state; on reopen, if no
                // surface texture exists yet, the view is shown but the camera stays closed and
                // the flip button keeps its state.
                if (floatingView.visibility == View.VISIBLE) {
                    floatingView.visibility = View.INVISIBLE
                    openVideoTalkPlugin.closeCamera()
                    textCameraOpen.isSelected = false
                    textCameraOpen.text = getString(R.string.lc_demo_play_camera_off)
                    cameraFlip.isEnabled = false
                } else {
                    floatingView.visibility = View.VISIBLE
                    textureView.surfaceTexture?.apply {
                        openVideoTalkPlugin.openCamera(Surface(this))
                        textCameraOpen.isSelected = true
                        textCameraOpen.text = getString(R.string.lc_demo_play_camera_on)
                        cameraFlip.isEnabled = true
                    }
                }
            }
            R.id.sound_btn -> {
                if (UIUtils.isFastDoubleClick()) {
                    return
                }
                // The mic state lives in textSound.isSelected, which onTalkSuccess and stopTalk
                // also set.
                if (textSound.isSelected) {
                    openVideoTalkPlugin.stopAudioCapture()
                    textSound.isSelected = false
                    textSound.text = getString(R.string.lc_demo_play_microphone_off)
                    Toast.makeText(this, R.string.lc_demo_play_call_toast_mic_close, Toast.LENGTH_LONG).show()
                } else {
                    openVideoTalkPlugin.startAudioCapture()
                    textSound.isSelected = true
                    textSound.text = getString(R.string.lc_demo_play_microphone_on)
                    Toast.makeText(this, R.string.lc_demo_play_call_toast_mic_open, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Only on API 28 and later, where getStreamMinVolume exists: a music volume at or below
     * minimum + 2 is raised to minimum + 2, e.g. min 0, current 1 gives 2, while current 3 is left
     * as is; flag 0 shows no system UI.
     */
    fun VolumeReset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if ((audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0) <= (audioManager?.getStreamMinVolume(AudioManager.STREAM_MUSIC)?.plus(2) ?: 0)) {
                audioManager?.let {
                    it.setStreamVolume(AudioManager.STREAM_MUSIC, it.getStreamMinVolume(AudioManager.STREAM_MUSIC) + 2, 0)
                }
            }
        }
    }

    private var mSettingsContentObserver: registerVolumChangeReceiver? = null
    private fun registerVolumeChangeReceiver(){
        mSettingsContentObserver = registerVolumChangeReceiver()
        val contentResolver =  applicationContext?.contentResolver
        // With notifyForDescendants true, any change under Settings.System triggers onChange.
        contentResolver?.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            mSettingsContentObserver!!
        )
    }
    private fun unregisterVolumeChangeReceiver(){
        mSettingsContentObserver?.let {
            val contentResolver =  applicationContext?.contentResolver
            contentResolver?.unregisterContentObserver(it)
        }
    }
    /**
     * Stops the talk and finishes; the stream and camera are left to the surface and onDestroy
     * callbacks.
     */
    private fun exitCallPage() {
        openVideoTalkPlugin.stopTalk()
        finish()
    }

    /**
     * Handler() binds to the creating thread's looper, which is the main thread here because it is
     * built in initData.
     */
    inner class registerVolumChangeReceiver : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            VolumeReset()
        }
    }

    companion object {
        const val SOFT_ENCODE_MODE_LOCAL = "soft_encode_mode_local"
        private const val FINISH_IF_NO_ANSWER = 1297
        private const val CAMERA_STATUS = 1298
        private const val TAG = "LCMediaVideoTalkFragment"
    }

    /**
     * Bound to this activity through ActivityHandler. FINISH_IF_NO_ANSWER exits unless the plugin
     * reports "TALKING". CAMERA_STATUS hides smegmaView while the status is "OPENING" and shows it
     * for any other value.
     */
    private val callHandler: ActivityHandler by lazy {
        object : ActivityHandler(this@DeviceVideoTalkActivity) {
            override fun handleMsg(msg: Message?) {
                if (msg != null) {
                    when (msg.what) {
                        FINISH_IF_NO_ANSWER -> {
                            if (openVideoTalkPlugin.getTalkState() != "TALKING") {
                                Toast.makeText(this@DeviceVideoTalkActivity, R.string.lc_demo_play_call_answer_failed, Toast.LENGTH_LONG).show()
                                exitCallPage()
                            }
                        }
                        CAMERA_STATUS -> {
                            LogUtil.debugLog(TAG, "cameraCallback:" + msg.obj)
                            val status = if (msg.obj == "OPENING") View.GONE else View.VISIBLE
                            smegmaView.visibility = status
                        }
                    }
                }
            }
        }
    }
}
