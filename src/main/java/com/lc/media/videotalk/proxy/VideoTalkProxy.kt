/*
 * Thin adapter that forwards each talk operation to the static LCOpenSDK_Talk API. It keeps the
 * last parameters passed to startTalk. It turns the SDK's integer results into Booleans by
 * comparing them with 1. Talk state is read from the SDK's talkStatus string, and onDestory clears
 * that string.
 */
package com.lc.media.videotalk.proxy

import com.lorreno.opensdk.media.LCOpenSDK_ParamTalk
import com.lorreno.opensdk.media.LCOpenSDK_Talk

internal class VideoTalkProxy : VideoTalkPlugin {
    private var paramTalk: LCOpenSDK_ParamTalk? = null

    override fun startTalk(paramTalk: LCOpenSDK_ParamTalk) {
        // The parameters are stored, then any running talk is stopped, so a repeated startTalk
        // replaces the session rather than stacking a second one.
        this.paramTalk = paramTalk
        LCOpenSDK_Talk.stopTalk()
        LCOpenSDK_Talk.playVisualTalk(paramTalk)
    }

    internal fun enableTalkVideo(isEnable: Boolean): Boolean {
        return LCOpenSDK_Talk.enableTalkVideo(isEnable)
    }

    override fun setSound(isOpen: Boolean): Boolean {
        return if (isOpen) {
            // True only when the SDK returns 1; any other code, including a negative one, yields
            // false.
            LCOpenSDK_Talk.playSound() == 1
        } else {
            LCOpenSDK_Talk.stopSound() == 1
        }
    }

    override fun setSampleAudio(isOpen: Boolean): Boolean {
        return if (isOpen) {
            LCOpenSDK_Talk.startSampleAudio() == 1
        } else {
            LCOpenSDK_Talk.stopSampleAudio() == 1
        }
    }

    override fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean {
        return LCOpenSDK_Talk.pushMediaData(type, data, softEncode)
    }

    override fun getTalkState(): String {
        // A null status is reported as an empty string, so callers never receive null.
        return LCOpenSDK_Talk.talkStatus ?: ""
    }

    override fun isTalking(): Boolean {
        // Only the exact string "TALKING" counts. After onDestory nulls the status, this returns
        // false and getTalkState returns "".
        return LCOpenSDK_Talk.talkStatus == "TALKING"
    }

    override fun stopTalk() {
        LCOpenSDK_Talk.stopTalk()
        // The listener is cleared after stopping, so the SDK stops delivering callbacks to it
        // after the session ends.
        LCOpenSDK_Talk.setListener(null)
    }

    override fun onDestory() {
        LCOpenSDK_Talk.talkStatus = null
    }

    companion object {
        const val TYPE_OF_TALK: String = "talk"
        const val TYPE_OF_CALL: String = "call"
        const val TALK_OF_DEVICE: String = "device"
        const val TALK_OF_CHANNEL: String = "channel"
        private const val TALK_TO_CHANNEL = 0
        private const val TALK_TO_MULCHANNEL = 5
        private const val RESULT_OK = 1
    }
}
