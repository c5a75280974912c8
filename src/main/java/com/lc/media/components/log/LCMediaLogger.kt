/*
 * Writes messages to Android's Log at a level chosen by a number from 0 to 6 and filtered by the
 * global logLevel threshold. A message is written only when logLevel is equal to or greater than
 * its level. Long messages are split into chunks before they are written.
 */
package com.lc.media.components.log

import android.util.Log

object LCMediaLogger {

    /**
     * The default of -1 is below every level the when handles, so nothing is logged until this is
     * raised.
     */
    var logLevel: Int = -1

    internal fun log(logLevel: Int, tag: String, content: String) {
        // Example: with logLevel 3, levels 0 to 3 pass and a level 4 debug call returns here.
        if (LCMediaLogger.logLevel < logLevel) {
            return
        }
        // A level outside 0 to 6 can pass the threshold check but matches no branch, so it is
        // dropped.
        when (logLevel) {
            0, 1 -> {
                log(tag, content) { t, m -> Log.e(t, m) }
            }
            2 -> {
                log(tag, content) { t, m -> Log.w(t, m) }
            }
            3 -> {
                log(tag, content) { t, m -> Log.i(t, m) }
            }
            4 -> {
                log(tag, content) { t, m -> Log.d(t, m) }
            }
            5, 6 -> {
                log(tag, content) { t, m -> Log.v(t, m) }
            }
        }
    }

    private fun log(tag: String, message: String, func: (tag: String, message: String) -> Unit) {
        // With a 20-character tag, maxLength is 1981, so a 5000-character message goes out as
        // chunks of 1981, 1981 and 1038 characters.
        val maxLength = 2001 - tag.length
        // 超长时分段输出
        var rest = message
        while (rest.length > maxLength) {
            val logContent = rest.substring(0, maxLength)
            func(tag, logContent)
            rest = rest.substring(maxLength)
        }
        // 剩余部分
        func(tag, rest)
    }

    /**
     * Returns true only when logLevel is above 0, so a threshold of 0 still counts as closed even
     * though level 0 errors are written.
     */
    fun isLogOpen(): Boolean = logLevel > 0


}
