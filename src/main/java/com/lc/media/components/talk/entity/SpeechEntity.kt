/*
 * Holds the start flag and effect settings passed unchanged to the presenter's setSpeechChange.
 */
package com.lc.media.components.talk.entity

data class SpeechEntity(
    val bStart: Boolean,
    val scEffect: Int,
    val scTsm: Float
) {

}
