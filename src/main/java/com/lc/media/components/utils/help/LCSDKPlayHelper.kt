/*
 * Converts stream addresses and device keys into the values the play SDK takes.
 * createSeverParameter builds a ProxySeverParameter from an "ip:port" string, and
 * createSeverParameterV4 can then add an MQTT host and port to that same object.
 */
package com.lc.media.components.utils.help

import android.text.TextUtils
import com.lc.media.components.utils.MD5Helper
import com.lorreno.lc_common.rest.client.ProxySeverParameter

internal object LCSDKPlayHelper {

    /**
     * 根据流地址创建ProxySeverParameter对象
     * @param streamEntryAddr "ip:port"拼接字符串
     */
    fun createSeverParameter(streamEntryAddr: String?): ProxySeverParameter? {
        // 处理一下流拉取地址
        if (TextUtils.isEmpty(streamEntryAddr)) {
            return null
        }
        val streamAddr = streamEntryAddr!!.split(":".toRegex()).toTypedArray()
        // Exactly one colon is accepted, so "a:b:c" or a bare host returns null.
        if (streamAddr.size != 2) {
            return null // 拉流的时候，必须这里是两个值，才是合理的
        }

        val severParameter = ProxySeverParameter()
        severParameter.setHost(streamAddr[0])
        // A non-numeric port is printed and skipped. The port stays unset, but the object is still
        // returned.
        try {
            severParameter.setPort(Integer.valueOf(streamAddr[1]))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Example: "host:443" gives host "host", port 443 and protocol 1. Any other port gives
        // protocol 0.
        severParameter.setProtocol(if (streamEntryAddr.endsWith(":443")) 1 else 0)
        return severParameter
    }

    fun createSeverParameterV4(
        streamUrlV4: String?,
        severParameter: ProxySeverParameter?,
    ): ProxySeverParameter? {
        if (TextUtils.isEmpty(streamUrlV4)) {
            return severParameter
        }
        val streamAddrV4 = streamUrlV4!!.split(":".toRegex()).toTypedArray()
        if (streamAddrV4.size != 2) {
            return severParameter
        }
        // The passed object is changed in place and returned. A new one is made only when none was
        // passed.
        var mServerParamV4: ProxySeverParameter? = severParameter
        if (null == mServerParamV4) {
            mServerParamV4 = ProxySeverParameter()
        }
        mServerParamV4.setMqttHost(streamAddrV4[0])
        try {
            mServerParamV4.setMqttPort(Integer.valueOf(streamAddrV4[1]))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return mServerParamV4
    }

    /**
     * 根据设备id和通道号获取SDK需要的RTStream字符串
     * @param did 设备id
     * @param cid 通道号
     */
    fun getRTStreamByHandleKey(did: String, cid: Int): String {
        // Example: did "abc" and cid 3 give "abc+3".
        return did + "+" + cid
    }

    fun getMd5Psk(did: String, psk: String, encryptMode: Int): String {
        // psk为空、与设备id相同或模式为3时不需要算md5
        if (!(psk.length > 0 && did != psk) || encryptMode == 3) {
            return psk
        }
        val md5 = MD5Helper.encodeToLowerCase(psk)
        return md5
    }

    fun getEncryptMode(encryptMode: Int): Int {
        var encryptMode = encryptMode
        // Modes 1 and 2 both map to 1. Every other value, such as 3, passes through unchanged.
        if (encryptMode == 1 || encryptMode == 2) {
            encryptMode = 1
        }
        return encryptMode
    }
}
