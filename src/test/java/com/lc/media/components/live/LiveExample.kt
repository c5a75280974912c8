/*
 * Sets up the CloudServer by hand instead of through startCloud, adds SN1 and points the REST host
 * at it. The container gets a fixed 1080x608 layout before surfaces are handed out. The done flag
 * ends both waits: a play failure sets it, and so does a snapshot success.
 */
package com.lc.media.components.live

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lc.media.components.giveSurfaces
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.CloudServer
import java.io.File

/**
 * The library's example: LCLivePlugin in a FrameLayout plays a device channel through the cloud stand-in and the
 * stand-in engine, takes a snapshot, and prints the observer's callbacks.
 */
@RunWith(RobolectricTestRunner::class)
class LiveExample {
    @Test
    fun playAndSnap() {
        val host = CloudServer.start()
        CloudServer.addDevice("SN1", "admin", "pw")
        LCMediaConfig.initRestHost(host.removePrefix("http://"), "token/example", "token")

        val context = RuntimeEnvironment.getApplication()
        val container = FrameLayout(context)
        val plugin = LCLivePlugin(context)
        // Window id 0 is the one the printed callbacks carry.
        container.addView(plugin.onCreateView(LayoutInflater.from(context), container, 0))
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(608, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 1080, 608)
        giveSurfaces(container)

        var done = false
        plugin.addObserver(object : LCLiveObserver() {
            override fun onPlayLoading(winId: Int) = println("onPlayLoading($winId)")
            override fun onPlaySuccess(winId: Int) = println("onPlaySuccess($winId)")
            override fun onPlayFailure(winId: Int, code: Int, info: String?) { println("onPlayFailure($winId, $code, $info)"); done = true }
            override fun onSnapPicSuccess(winId: Int, path: String?) { println("onSnapPicSuccess($winId, $path)"); done = true }
        })
        plugin.playDeviceRTStream(LCLiveSource().apply { did = "SN1"; cid = 0; setAuthName("admin"); setAuthPassword("pw") })
        // Ends when playback starts or when a failure has set done, so a failed play also ends
        // this wait.
        waitUntil { plugin.playState == "PLAYING" || done }
        // Runs in either case; after a failure the next wait is already met.
        plugin.snapPic(File("target/example/snapshot.png").apply { parentFile!!.mkdirs() }.absolutePath, true)
        // After a successful play, done becomes true only when onSnapPicSuccess fires.
        waitUntil { done }
        CloudServer.stop()
    }
}
