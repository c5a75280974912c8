/*
 * Bundles video stream settings and renders them as JSON-style object text through toString.
 */
package com.lorreno.lc_common.talk

data class VideoSampleCfg(
    val width: Int,
    val height: Int,
    val I_frame_interval: Int,
    val encodeType: Int,
    val frameRate: Int,
    val cameraStatus: Boolean
) {

    /**
     * Keys are quoted and values written bare, since each field is a number or boolean; for
     * example, cameraStatus prints as true.
     */
    override fun toString(): String {
        return "{ \"width\":" + width + ", \"height\":" + height + ", \"I_frame_interval\":" + I_frame_interval + ", \"encodeType\":" + encodeType + ", \"frameRate\":" + frameRate + ", \"cameraStatus\":" + cameraStatus + "}"
    }
}
