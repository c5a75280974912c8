package com.lc.media.api

import com.google.gson.JsonObject
import com.lc.lib.http.client.RequestClient
import com.lc.lib.http.http.LCApi
import com.lc.stl.exception.BusinessException
import com.lorreno.common.log.LCLogger
import java.util.concurrent.Executors

/**
 * Video-call requests to the cloud, sent through the app's HTTP client (RequestClient: its host and
 * account are the app's settings) on a background thread.
 */
class VideoTalkService private constructor() {

    /**
     * Tells the cloud the user refused the device's call, so the device stops ringing.
     */
    fun deviceCallRefuse(deviceId: String, productId: String) {
        val data = JsonObject().apply {
            addProperty("deviceId", deviceId)
            addProperty("productId", productId)
        }
        executor.execute {
            try {
                RequestClient.request(LCApi.POST(METHOD_DEVICE_CALL_REFUSE, JsonObject::class.java), data)
                LCLogger.i(TAG, "deviceCallRefuse $deviceId done")
            } catch (e: BusinessException) {
                LCLogger.e(TAG, "deviceCallRefuse $deviceId failed: ${e.errorCode} ${e.message}")
            }
        }
    }

    companion object {
        private const val TAG = "VideoTalkService"
        private const val METHOD_DEVICE_CALL_REFUSE = "deviceCallRefuse"
        private val executor = Executors.newSingleThreadExecutor()
        private val instance = VideoTalkService()

        fun newInstance(): VideoTalkService? = instance
    }
}
