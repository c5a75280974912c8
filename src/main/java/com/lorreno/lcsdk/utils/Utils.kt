package com.lorreno.lcsdk.utils

import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_Crypter
import com.lorreno.lcsdk.rest.RestApi
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object Utils {
    /**
     * Log tag used when an encrypt value is rejected.
     */
    private const val TAG = "LCSDK_Utils"

    /**
     * 生成播放RTSP播放地址
     */
    @JvmStatic
    fun buildP2pUrl(
        p2pPort: Int, channelId: Int, subtype: Int,
        encrypt: Int, isAssistFrame: Int
    ): String {
        return "rtsp://127.0.0.1:$p2pPort" +
                "/cam/realmonitor?channel=" + (channelId + 1) + "&subtype=" + subtype + "&encrypt=$encrypt" +
                if (isAssistFrame > 0) "&proto=Private3" else ""
    }

    /**
     * 拼接实时预览或对讲的P2P地址（不含主机和端口）
     */
    @JvmStatic
    fun buildOptionalP2PUri(
        channelId: Int, subtype: Int, encrypt: Int, isSharedLink: Boolean,
        isAssistFrame: Int, imageSize: Int, audioType: Int
    ): String {
        // The result has no host, port or leading slash, so the caller must join it to an address.
        val channel = channelId + 1
        val builder = StringBuilder()
        if (isSharedLink) {
            builder.append("live/visualtalk.xav?channel=" + channel + "&subtype=" + subtype)
                .append(if (isAssistFrame > 0) "&proto=Private3" else "")
        } else {
            builder.append("live/realmonitor.xav?channel=" + channel + "&subtype=" + subtype)
                .append(if (isAssistFrame > 0) "&proto=Private3" else "")
        }
        // Encrypt 1 is sent as encrypt=2, and 3 or 4 are sent as they are. Any other value,
        // including 0, leaves the parameter out.
        when (encrypt) {
            1 -> builder.append("&encrypt=" + 2)
            3, 4 -> builder.append("&encrypt=$encrypt")
        }
        // A negative imageSize leaves imagesize out, while 0 is still sent.
        if (imageSize >= 0) {
            builder.append("&imagesize=$imageSize")
        }
        // audioType is always appended, whatever its value.
        builder.append("&audioType=$audioType")
        return builder.toString()
    }

    /**
     * Builds a file-based playback address with no scheme. The encrypt value is copied without
     * mapping, and flowMode=1 and sleep=false are fixed. A null fileId appears in the path as the
     * text null, because string templates render it that way.
     */
    @JvmStatic
    fun buildDHHTTPP2pUrl(
        ip: String,
        port: Int,
        subtype: Int,
        encrypt: Int,
        fileId: String?
    ): String {
        return "$ip:$port/vod/playback.xav/$fileId?subtype=$subtype&encrypt=$encrypt&flowMode=1&sleep=false"
    }

    @JvmStatic
    fun buildDHHTTPP2pUrl(
        p2pPort: Int, channelId: Int, subtype: Int, encrypt: Int,
        isSharedLink: Boolean, isAssistFrame: Int, imageSize: Int, audioType: Int
    ): String {
        val channel = channelId + 1
        val builder = StringBuilder()
        builder.append("127.0.0.1:").append(p2pPort)
        if (isSharedLink) {
            builder.append("/live/visualtalk.xav?channel=" + channel + "&subtype=" + subtype)
                .append(if (isAssistFrame > 0) "&proto=Private3" else "")
        } else {
            builder.append("/live/realmonitor.xav?channel=" + channel + "&subtype=" + subtype)
                .append(if (isAssistFrame > 0) "&proto=Private3" else "")
        }
        when (encrypt) {
            1 -> builder.append("&encrypt=" + 2)
            3, 4 -> builder.append("&encrypt=$encrypt")
        }
        if (imageSize >= 0) {
            builder.append("&imagesize=$imageSize")
        }
        builder.append("&audioType=$audioType")
        return builder.toString()
    }

    /**
     * 生成设备录像地址
     */
    @JvmStatic
    fun buildDevRecordUrl(
        p2pPort: Int, channelId: Int, subtype: String?,
        startTime: Long, endTime: Long, encrypt: Int
    ): String? {
        // A new formatter is made on each call, because SimpleDateFormat instances are not
        // thread-safe. Times are formatted in the device's default time zone, and Locale.US keeps
        // the digits ASCII.
        val dateFormatter = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
        val startDate = dateFormatter.format(Date(startTime))
        val endDate = dateFormatter.format(Date(endTime))
        val url: String?
        when (encrypt) {
            0 -> url = String.format(
                Locale.US,
                "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s",
                "127.0.0.1", p2pPort, channelId + 1, subtype, startDate, endDate
            )
            1 -> url = String.format(
                Locale.US,
                "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=1",
                "127.0.0.1", p2pPort, channelId + 1, subtype, startDate, endDate
            )
            3, 4 -> url = String.format(
                Locale.US,
                "rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=$encrypt",
                "127.0.0.1", p2pPort, channelId + 1, subtype, startDate, endDate
            )
            else -> {
                // Any encrypt outside 0, 1, 3 and 4 logs an error and gives null, so callers must
                // handle a null address.
                LCLogger.e(TAG, "encrypt is invalid parmeter")
                url = null
            }
        }
        return url
    }

    /**
     * Records a time range over the .xav path.
     */
    @JvmStatic
    fun buildDHHTTPDevRecordUrl(
        p2pPort: Int,
        channelId: Int,
        subtype: String,
        startTime: Long,
        endTime: Long,
        encrypt: Int,
        bindDid: String
    ): String? {
        val dateFormatter = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
        val startDate = dateFormatter.format(Date(startTime))
        val endDate = dateFormatter.format(Date(endTime))
        val url: String?
        when (encrypt) {
            0 -> url = String.format(
                    Locale.US,
                    "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s",
                    "127.0.0.1", p2pPort, channelId + 1, subtype, startDate, endDate
            )
            1 -> url = String.format(
                    Locale.US,
                    "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=2",
                    "127.0.0.1", p2pPort, channelId + 1, subtype, startDate, endDate
            )
            3, 4 -> url = String.format(
                    Locale.US,
                    "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=$encrypt&device=$bindDid",
                    "127.0.0.1", p2pPort, channelId + 1, subtype, startDate, endDate
            )
            else -> {
                LCLogger.e(TAG, "encrypt is invalid parmeter")
                url = null
            }
        }
        return url
    }

    /**
     * 生成设备录像地址
     */
    @JvmStatic
    fun buildDevRecordUrlEx(p2pPort: Int, fileId: String?, encrypt: Int): String? {
        // Records a single file by id: fileId is placed right after the port, and no channel or
        // times are added.
        val url: String?
        when (encrypt) {
            0 -> url = String.format(Locale.US, "rtsp://%s:%d/%s", "127.0.0.1", p2pPort, fileId)
            1 -> url =
                String.format(Locale.US, "rtsp://%s:%d/%s&encrypt=1", "127.0.0.1", p2pPort, fileId)
            3, 4 -> url = String.format(
                Locale.US,
                "rtsp://%s:%d/%s&encrypt=$encrypt",
                "127.0.0.1",
                p2pPort,
                fileId
            )
            else -> {
                LCLogger.e(TAG, "encrypt is invalid parmeter")
                url = null
            }
        }
        return url
    }

    @JvmStatic
    fun buildDHHTTPDevRecordUrlEx(
        p2pPort: Int,
        fileId: String?,
        encrypt: Int,
        bindDid: String
    ): String? {
        // Encrypt 1 is written as encrypt=2, and 3 and 4 also add device=bindDid. An encrypt value
        // outside 0, 1, 3 and 4 gives null.
        val url: String?
        when (encrypt) {
            0 -> url = String.format(Locale.US,
                    "%s:%d/vod/playback.xav/%s",
                    "127.0.0.1", p2pPort, fileId)
            1 -> url = String.format(Locale.US,
                    "%s:%d/vod/playback.xav/%s?encrypt=2",
                    "127.0.0.1", p2pPort, fileId)
            3, 4 -> url = String.format(Locale.US,
                    "%s:%d/vod/playback.xav/%s?encrypt=$encrypt&device=$bindDid",
                    "127.0.0.1", p2pPort, fileId)
            else -> {
                LCLogger.e(TAG, "encrypt is invalid parmeter")
                url = null
            }
        }
        return url
    }

    /**
     * 生成播放RTSP播放地址
     */
    fun buildIPRTSPLiveUrl(
        localIP: String, localPort: Int, channelId: Int,
        astreammode: Int
    ): String {
        // This function has no @JvmStatic, so Java callers must reach it through Utils.INSTANCE.
        // Private3 is always requested here and no encrypt parameter is added.
        return "rtsp://" + localIP + ":" + localPort +
                "/cam/realmonitor?channel=" + (channelId + 1) + "&subtype=" + astreammode +
                "&proto=Private3"
    }

    /**
     * 生成设备录像地址
     */
    fun buildIPRTSPPlaybackUrl(
        localIP: String, localPort: Int, channelId: Int,
        astreammode: Int, startTime: Long, endTime: Long
    ): String {
        // As in the other builders, the device counts channels from 1.
        return "rtsp://" + localIP + ":" + localPort +
                "/cam/playback?channel=" + (channelId + 1) + "&subtype=" + astreammode +
                "&starttime=" + long2String(startTime, "yyyy_MM_dd_HH_mm_ss") + "&endtime=" + long2String(
            endTime,
            "yyyy_MM_dd_HH_mm_ss"
        )
    }

    @JvmStatic
    fun buildIPPrivateLiveUrl(
        localIP: String,
        localPort: Int,
        channelId: Int,
        astreammode: Int,
        encrypt: Int
    ): String {
        val live = ("/live/realmonitor.xav?channel=" + (channelId + 1)
                + "&subtype=" + astreammode + "&encrypt=" + encrypt)
        return "$localIP:$localPort$live"
    }

    @JvmStatic
    fun long2String(milliseconds: Long, formatStr: String): String {
        // Formats epoch milliseconds in the default time zone. Locale.US keeps digits and
        // separators independent of the device language.
        val date = Date(milliseconds)
        return SimpleDateFormat(formatStr, Locale.US).format(date)
    }

    @JvmStatic
    fun buildIPPrivatePlaybackUrl(
        localIP: String, localPort: Int, did: String?,
        channelId: Int, astreammode: Int, startTime: Long, endTime: Long, encrypt: Int
    ): String {
        // Uses the same time format as the other playback builders, and encrypt is passed through
        // as given.
        return (localIP + ":" + localPort + "/vod/playback.xav?channel=" + (channelId + 1)
                + "&subtype=" + astreammode + "&starttime="
                + long2String(startTime, "yyyy_MM_dd_HH_mm_ss")
                + "&endtime=" + long2String(endTime, "yyyy_MM_dd_HH_mm_ss") + "&encrypt=" + encrypt)
    }

    @JvmStatic
    fun generateSlicePrefix(slicePrefixST: Int, url: String): String {
        return if (slicePrefixST == 2) { //分片地址为相对路径，取url所在目录
            val index = url.lastIndexOf("/")
            url.substring(0, index + 1)
        } else { //绝对路径，使用服务器host
            // Any value other than 2 uses the current RestApi host. A null host becomes an empty
            // string.
            RestApi.instance.host ?: ""
        }
    }

    /**
     * @return if one of args is empty , return true
     */
    @JvmStatic
    fun checkEmpty(vararg args: String?): Boolean {
        // The loop stops at the first null or empty argument. With no arguments it returns false.
        var result = false
        for (param in args) {
            if (param == null || param.isEmpty()) {
                result = true
                break
            }
        }
        return result
    }

    /**
     * 生成唯一id
     */
    @JvmStatic
    fun generateUUID(): Long {
        return System.currentTimeMillis()
    }

    fun generateRequestID(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * 加密密钥信息
     */
    fun computeSecretKey(srcKey: String?): String? {
        if (srcKey == null) {
            return null
        }
        // The native call fills the buffer and writes the usable length into len[0]. The starting
        // 50 gives it the buffer size.
        val byteArray = ByteArray(50)
        // 长度
        val len = intArrayOf(50, 0)
        LCSDK_Crypter.computeSecretKey(srcKey, byteArray, len)
        // If len[0] is negative or above 50, the String constructor throws
        // IndexOutOfBoundsException.
        return String(byteArray, 0, len[0])
    }

    /**
     * Kotlin picks the fixed-arity overloads for one to four arguments. Five or more, or none, go
     * to the vararg version.
     */
    @JvmStatic
    fun checkNUll(obj: Any?): Boolean {
        return obj == null
    }

    @JvmStatic
    fun checkNUll(obj1: Any?, obj2: Any?): Boolean {
        return obj1 == null || obj2 == null
    }

    @JvmStatic
    fun checkNUll(obj1: Any?, obj2: Any?, obj3: Any?): Boolean {
        return obj1 == null || obj2 == null || obj3 == null
    }

    @JvmStatic
    fun checkNUll(obj1: Any?, obj2: Any?, obj3: Any?, obj4: Any?): Boolean {
        return obj1 == null || obj2 == null || obj3 == null || obj4 == null
    }

    @JvmStatic
    fun checkNUll(vararg objs: Any?): Boolean {
        // Returns true if any argument is null. An empty argument list gives false.
        return objs.any { it == null }
    }
}
