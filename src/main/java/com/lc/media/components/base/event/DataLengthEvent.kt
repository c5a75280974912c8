package com.lc.media.components.base.event

/**
 * Length of talk data sent.
 */
class DataLengthEvent(val length: Int)
