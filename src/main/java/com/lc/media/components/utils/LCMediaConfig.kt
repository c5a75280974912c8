/*
 * Sets up the media component. initMediaSDK loads the native libraries and initLogger sets log
 * levels. initRestApi, initRestHost and setRestPushId pass client identity, host, account and push
 * id to the LCSDK_RestApi singleton. Every member sits in the companion object, so callers reach
 * it through the class itself.
 */
package com.lc.media.components.utils

import android.os.Build
import android.util.Log
import com.lc.media.components.log.LCMediaLogger
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_RestApi
import com.lorreno.lcsdk.LCSDK_Utils

class LCMediaConfig {

    companion object {
        @JvmStatic
        var isEasy4ip = false
        var isOpenSDK = true

    /**
     * 加载播放相关的native库，netsdk加载失败时只打印异常
     */
    @JvmStatic
    fun initMediaSDK(){
        // A failure loading netsdk is printed and swallowed, but a failure in any of the next
        // three loads propagates to the caller.
        try {
            System.loadLibrary("netsdk")
        }catch (e: Throwable){
            e.printStackTrace()
        }
        System.loadLibrary("CommonSDK")
        System.loadLibrary("ImouLog")
        System.loadLibrary("hwdec")
        LCLogger.d("Logger","start load CommonSDK\n")
    }

    /**
     * 网络状态
     */
    const val WEEK_NETWORK_STATUS = 0
    /**
     * 日志初始化
     * @param logLevel Log级别
     * @param playLogLevel 播放Log级别
     */
    @JvmStatic
    @JvmOverloads
    fun initLogger(logLevel: Int, playLogLevel: Int = 0) {
        // Because of @JvmOverloads, Java sees a one-argument form where playLogLevel is 0, as well
        // as the two-argument form.
        LCMediaLogger.logLevel = logLevel
        LCSDK_Utils.setLogLevel(logLevel)
        LCLogger.setExtendLogLevel(playLogLevel)
        LCMediaLogger.log(Log.INFO, "LCMediaConfig", LCMediaLog.MEDIAN_COMPONENTS_BUILD_VERSION)
    }

    /**
     * 保存播放的流
     * @param isOpen true开启保存, false:关闭保存
     */
    @JvmStatic
    fun setSaveStreamFlag(isOpen: Boolean) {
        LCSDK_Utils.setSaveStreamFlag(isOpen)
    }

    @JvmStatic
    fun initRestApi(versionName: String, appId: String, projectId: String, language: String
                    , terminalId: String, clientProtocolVersion: String, encryptIV: String
                    , clientType: String = "phone", clientOS: String = "Android") {
        // There is no @JvmOverloads here, so Java callers must pass all nine arguments. The UA
        // info also takes the OS release and brand from Build.
        LCSDK_Utils.setEncryptIV(encryptIV)
        LCSDK_RestApi.getInstance().setClientVersion(versionName)
        LCSDK_RestApi.getInstance().setClientProject(projectId)
        LCSDK_RestApi.getInstance().setClientUaInfo(clientType, versionName,
            Build.VERSION.RELEASE, clientOS, Build.BRAND, terminalId,
            appId, projectId, language, clientProtocolVersion
        )
    }

    @JvmStatic
    fun setRestPushId(deviceId: String?) {
        LCSDK_RestApi.getInstance().setClientPushId(deviceId)
    }

     /**
     * 初始化域名接口
     */
    @JvmStatic
    fun initRestHost(host: String, userName: String, token: String?) {
        var account = userName
        val isHttps = host.endsWith(":443")
        // Example: "token/abc" becomes "uuid\abc" and "default/abc" becomes "default\abc". replace
        // removes every occurrence of the prefix text, not only the leading one, and other names
        // pass through unchanged.
        if (userName.startsWith("token/")) {
            account = "uuid\\" + userName.replace("token/", "")
        } else if (userName.startsWith("default/")) {
            account = "default\\" + userName.replace("default/", "")
        }

        LCSDK_RestApi.getInstance().init(host, if (isHttps) 1 else 0, account, token)
        LCSDK_RestApi.getInstance().setUseKeepAlive(1)
    }
    }
}
