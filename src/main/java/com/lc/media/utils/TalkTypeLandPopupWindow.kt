/*
 * Shows a full-screen popup for choosing between video call and voice intercom, and reports the
 * choice to an optional listener. Each option first marks itself selected, then checks its runtime
 * permissions: camera and microphone for video, microphone alone for audio. If they are held it
 * calls the listener at once, otherwise it does so from the grant callback. Every tap, including
 * one on the background view, dismisses the popup. It must be opened through showDialog, which is
 * the only place the content view is attached.
 */
package com.lc.media.utils

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.lc.media.R
import com.mm.android.mobilecommon.base.DefaultPermissionListener
import com.mm.android.mobilecommon.common.PermissionHelper
import com.mm.android.mobilecommon.dialog.MediaPlayNotifyDismissPopupWindow

class TalkTypeLandPopupWindow(private val context: FragmentActivity, private val listener: onItemClickLitener?=null)
    : MediaPlayNotifyDismissPopupWindow(context, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT) {

    /**
     * The view is inflated once with no parent, and it becomes the content view only in
     * showDialog.
     */
    private val dialogView: View
    /**
     * If this is null, its click handling and selection styling are skipped.
     */
    private val videoBtn: ConstraintLayout?
    private val audioBtn: ConstraintLayout?

    private val videoSelectImg: ImageView
    private val voiceSelectImg: ImageView

    private val permissionHelper = PermissionHelper(context);

    private val videoPermission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    private val audioPermission = arrayOf(Manifest.permission.RECORD_AUDIO)

    init {
        dialogView = LayoutInflater.from(context).inflate(R.layout.iot_videotalk_land_type_pop_window_layout, null)
        videoBtn = dialogView.findViewById<ConstraintLayout>(R.id.pop_video_call)
        audioBtn = dialogView.findViewById<ConstraintLayout>(R.id.pop_video_intercom)

        videoSelectImg = dialogView.findViewById<ImageView>(R.id.call_select) as ImageView
        voiceSelectImg = dialogView.findViewById<ImageView>(R.id.voice_select) as ImageView
        setTouchable(true)
        isFocusable = true
        setCanceledOnTouchOutside(true)
        setBackgroundDrawable(BitmapDrawable())

        videoBtn?.setOnClickListener {
            setSelect(0)
            if (permissionHelper.hasPermissionList(videoPermission)){
                listener?.onVideoTalkClick()
            }
            else{
                // Only onGranted is overridden, so if permission is refused, no listener method is
                // called from here.
                permissionHelper.requestPermissionNew(videoPermission,object : DefaultPermissionListener() {
                    override fun onGranted() {
                        listener?.onVideoTalkClick()
                    }
                })
            }
            // The popup is dismissed at once, without waiting for the permission result.
            dismissDialog()
        }
        audioBtn?.setOnClickListener {
            setSelect(1)
            if (permissionHelper.hasPermissionList(audioPermission)){
                listener?.onAudioTalkClick()
            }
            else{
                permissionHelper.requestPermissionNew(audioPermission,object : DefaultPermissionListener() {
                    override fun onGranted() {
                        listener?.onAudioTalkClick()
                    }
                })
            }
            dismissDialog()
        }
        dialogView.setOnClickListener{
            dismissDialog()
        }
        animationStyle = R.style.play_module_popup_window_land_style
    }

    /**
     * Returns this so calls can be chained.
     */
    fun setCanceledOnTouchOutside(enable: Boolean): TalkTypeLandPopupWindow {
        this.isOutsideTouchable = enable
        return this
    }


    fun dismissDialog() {
        dismiss()
    }


    fun showDialog(view: View) {
        contentView = dialogView
        // The popup is placed at the top-end of the anchor view's window, and with MATCH_PARENT
        // size it covers that window.
        showAtLocation(view, Gravity.TOP or Gravity.END, 0, 0)
    }


    /**
     * 0 selects video and 1 selects audio. Any other value leaves both buttons and icons as they
     * were.
     */
    fun setSelect(index: Int) {
        when (index) {
            0 -> {
                videoBtn?.isSelected = true
                audioBtn?.isSelected = false
                videoSelectImg.visibility = View.VISIBLE
                voiceSelectImg.visibility = View.INVISIBLE
            }
            1 -> {
                videoBtn?.isSelected = false
                audioBtn?.isSelected = true
                videoSelectImg.visibility = View.INVISIBLE
                voiceSelectImg.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Implemented by the caller. Each method fires only after the matching permissions are held.
     */
    interface onItemClickLitener {
        fun onVideoTalkClick()
        fun onAudioTalkClick()
    }
}
