/*
 * Keeps cover holders in an int-keyed SparseArray, and each holder carries three nullable task
 * helpers. onDestory calls onDestory on every helper of every stored holder, then empties the
 * array. format turns a millisecond duration into minutes:seconds text.
 */
package com.lc.media.components.ui.adapter

import android.util.SparseArray
import android.view.View

/**
 * LC播放封面视图适配器
 */
abstract class LCCoverViewAdapter<T : LCCoverViewAdapter.LCCoverHolder> : CoverViewAdapter<T> {
    /** LC封面视图容器 */
    val coverHolders: SparseArray<T> = SparseArray()

    /**
     * 销毁方法。清除全部任务
     */
    open fun onDestory() {
        val size = coverHolders.size()
        for (i in 0 until size) {
            coverHolders.valueAt(i).recordTimerTask?.onDestory()
            coverHolders.valueAt(i).loadingTask?.onDestory()
            coverHolders.valueAt(i).staticsTask?.onDestory()
        }
        coverHolders.clear()
    }

    /**
     * 封面视图容器基类
     */
    open class LCCoverHolder(val itemView: View) : CoverViewAdapter.CoverHolder {
        /** 加载进度任务 */
        var loadingTask: LCLoadingTimerTaskHelper? = null

        /** 录制时长任务 */
        var recordTimerTask: RecordTimerTaskHelper? = null

        /** 统计时长任务 */
        var staticsTask: StaticsTimerTaskHelper? = null
    }

    companion object {
        /**
         * 格式化时长，分:秒格式化
         *
         * @param time 时长，毫秒
         * @return 分:秒
         */
        fun format(time: Long): String {
            // Example: 125000 ms gives mm 2 and ss 5, so "02:05". Minutes never wrap at 60, so
            // 3600000 ms gives "60:00".
            val mm = time / (60 * 1000)
            val ss = (time - mm * 60 * 1000) / 1000
            return (if (mm < 10) "0$mm" else "$mm") + ":" + if (ss < 10) "0$ss" else "$ss"
        }
    }
}
