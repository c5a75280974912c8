/*
 * Holds audio sampling settings, defaulting to 16-bit samples at 16000 Hz.
 */
package com.lorreno.lc_common.talk

data class AudioSampleCfg(
   val encodeType: Int = 14,
   val packType: Int = 0,
   val sampleDepth: Int = 16,
   val sampleRate: Int = 16000,
) {
}
