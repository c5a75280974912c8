/*
 * Shows a full-width dialog anchored at the bottom of the screen, offering video talk, audio talk
 * or cancel. onCreateDialog inflates the layout and hands it to initView, which wires the three
 * buttons. A video or audio tap checks the needed runtime permissions through PermissionHelper,
 * then calls the matching listener at once if they are held, or requests them and calls it from
 * onGranted. Each tap dismisses the dialog whether or not a listener is set or permission is
 * granted. Listeners must be set before the user taps.
 */
package com.lc.media.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lc.media.R
import com.mm.android.mobilecommon.base.BaseDialogFragment
import com.mm.android.mobilecommon.base.DefaultPermissionListener
import com.mm.android.mobilecommon.common.PermissionHelper

class VideoTalkDialog(private val context: FragmentActivity? = null) : BaseDialogFragment(){
    private var tvCancel: TextView? = null

    private var ivVideoTalk: ImageView? = null

    private var ivAudioTalk: ImageView? = null

    internal var onVideoTalkClickListener: OnVideoTalkClickListener? = null

    internal var onAudioTalkClickListener: OnAudioTalkClickListener? = null

    // Built on first use from the constructor activity, or from the host activity after the system
    // recreates the dialog, because requireActivity() would throw before the fragment is attached.
    private val permissionHelper: PermissionHelper by lazy { PermissionHelper(context ?: requireActivity()) }

    private val videoPermission: Array<String>

    private val audioPermission: Array<String>

    init {
        // Video talk needs both camera and microphone, while audio talk needs only the microphone.
        videoPermission = arrayOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        audioPermission = arrayOf("android.permission.RECORD_AUDIO")
    }

    /**
     * The dialog is built by hand with a custom style rather than taken from the base class
     * default, so the window can be restyled below.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(),
                R.style.checks_dialog)
        val mInflater = requireActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mView = mInflater.inflate(
                R.layout.dialog_video_talk, null, false)
        initView(mView)
        dialog.setContentView(mView)
        val dialogWindow: Window? = dialog.window
        // Gravity and layout are set after setContentView, making the dialog sit at the bottom and
        // span the full width.
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    private fun initView(mView: View) {
        tvCancel = mView.findViewById(R.id.cancel_talk)
        ivVideoTalk = mView.findViewById(R.id.video_talk)
        ivAudioTalk = mView.findViewById(R.id.audio_talk)
        tvCancel?.setOnClickListener{ dismiss() }
        ivVideoTalk?.setOnClickListener{
            // With no listener set, no permission prompt is shown and the tap only closes the
            // dialog.
            if (onVideoTalkClickListener != null) {
                if (permissionHelper.hasPermissionList(videoPermission)) {
                    onVideoTalkClickListener?.onVideoTalkClick()
                } else {
                    // If the user denies, the listener is never called.
                    permissionHelper.requestPermissionNew(videoPermission,
                        object : DefaultPermissionListener(){
                            override fun onGranted() {
                                onVideoTalkClickListener?.onVideoTalkClick()
                            }
                        }
                    )
                }
            }
            // Dismissal runs right after the permission request starts, without waiting for the
            // answer, so onGranted may fire after the dialog has closed.
            dismiss()
        }
        ivAudioTalk?.setOnClickListener{
            if (onAudioTalkClickListener != null) {
                if (permissionHelper.hasPermissionList(audioPermission)) {
                    onAudioTalkClickListener?.onAudioTalkClick()
                } else {
                    permissionHelper.requestPermissionNew(audioPermission,
                        object : DefaultPermissionListener(){
                            override fun onGranted() {
                                onAudioTalkClickListener?.onAudioTalkClick()
                            }
                        }
                    )
                }
            }
            dismiss()
        }
    }

    interface OnVideoTalkClickListener {
        fun onVideoTalkClick()
    }

    interface OnAudioTalkClickListener {
        fun onAudioTalkClick()
    }

    /**
     * Same as assigning the internal field directly.
     */
    fun setonVideoTalkClickListener(onVideoTalkClickListener: OnVideoTalkClickListener) {
        this.onVideoTalkClickListener = onVideoTalkClickListener
    }

    fun setonAudioTalkClickListener(onAudioTalkClickListener: OnAudioTalkClickListener) {
        this.onAudioTalkClickListener = onAudioTalkClickListener
    }
}
