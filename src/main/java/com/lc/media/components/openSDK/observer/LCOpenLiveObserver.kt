package com.lc.media.components.openSDK.observer

import com.lc.media.components.base.bean.BaseFrame

/**
 * Live-play events of the open-platform plugins. Every hook does nothing by default, so app code
 * overrides only the ones it needs. winId is the window the event came from.
 */
open class LCOpenLiveObserver {
    open fun onPlayLoading(winId: Int) {}

    open fun onPlaySuccess(winId: Int) {}

    /**
     * @param code the engine's error code
     * @param type the kind of failure the code belongs to
     */
    open fun onPlayFailure(winId: Int, code: String, type: Int) {}

    open fun onPlayStop(winId: Int) {}

    open fun onNetworkDisconnected(winId: Int) {}

    open fun onSoundChanged(winId: Int, isSoundOpen: Boolean) {}

    open fun onNetStatus(winId: Int, code: String?, status: Int) {}

    open fun onReceiveData(winId: Int, len: Int) {}

    open fun onIVSInfo(winId: Int, ivsDirection: Int) {}

    open fun onAssistFrameInfo(winId: Int, frame: BaseFrame?) {}

    open fun onPtzAngleChanged(winId: Int, typeofRotation: Int, horizontalAngle: Double, verticalAngle: Double) {}

    open fun onDevPasRetrieval(winId: Int, password: String, username: String) {}

    open fun onDevPasRetrievalStart(winId: Int) {}

    open fun onSnapPicSuccess(winId: Int, filePath: String) {}

    open fun onSnapPicFail(winId: Int) {}

    open fun onRecordStart(winId: Int) {}

    open fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {}

    open fun onRecordFail(winId: Int) {}

    open fun onStreamSourceSwitch(winId: Int) {}

    open fun onProgressStatus(winId: Int, logMessage: String?) {}

    open fun onStreamInfo(winId: Int, code: Int, info: String?) {}

    open fun onStreamLogInfo(winId: Int, logMessage: String?) {}

    open fun onDataAnalysis(winId: Int, data: String?) {}

    open fun onResolutionChanged(winId: Int, width: Int, height: Int) {}

    open fun onIVSRawInfo(winId: Int, pBuf: String?, lType: Long, lLen: Long, lReallen: Long) {}
}
