package com.lc.media.components.openSDK

/**
 * Marks code of the open-platform plugins that carries play experience rules (when a window is
 * shown or hidden), rather than plain forwarding.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class LCOpenCodeExperience
