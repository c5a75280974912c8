/*
 * Checks the two talk-type choosers. With camera and mic granted, VideoTalkDialog passes a video
 * click to its listener and leaves the fragment manager. Without the mic permission,
 * TalkTypeLandPopupWindow shows its voice selection and requests RECORD_AUDIO before anything is
 * chosen. It reports an audio choice once the grant is delivered.
 */
package com.lc.media.utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.lc.media.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TalkTypeChoiceTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val chosen = mutableListOf<String>()

    @Test
    fun dialogHandsGrantedChoiceToListenerAndCloses() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val dialog = VideoTalkDialog(activity)
        dialog.setonVideoTalkClickListener(object : VideoTalkDialog.OnVideoTalkClickListener {
            override fun onVideoTalkClick() { chosen += "video" }
        })
        dialog.show(activity.supportFragmentManager, null)
        // This runs the dialog's fragment transaction, so requireDialog has a dialog with its
        // views.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireDialog().findViewById<View>(R.id.video_talk)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("video"), chosen)
        // This is an identity check: the dialog is gone from the manager, so the click also
        // dismissed it.
        assertTrue(activity.supportFragmentManager.fragments.none { it === dialog })
    }

    @Test
    fun popupAsksMicPermissionThenHandsAudioChoice() {
        val popup = TalkTypeLandPopupWindow(activity, object : TalkTypeLandPopupWindow.onItemClickLitener {
            override fun onVideoTalkClick() { chosen += "video" }
            override fun onAudioTalkClick() { chosen += "audio" }
        })
        popup.showDialog(activity.window.decorView)
        popup.contentView.findViewById<View>(R.id.pop_video_intercom)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, popup.contentView.findViewById<View>(R.id.voice_select)!!.visibility)
        assertEquals(emptyList<String>(), chosen)

        // Robolectric records the popup's request. The test answers it by hand, granting the
        // permission and calling onRequestPermissionsResult with the recorded code.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("audio"), chosen)
    }
}
