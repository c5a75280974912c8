/*
 * Tests local-file playback in three plugins. LCLocalPlugin plays one file in a single window,
 * LCLocalPluginEx plays a file with its associated files in several windows, and
 * LCMultiLocalPlugin plays a paired file beside the main one. One shared observer records loading,
 * success, failure and pause per window id. No CloudServer is used, since every source is a local
 * path.
 */
package com.lc.media.components.local_play

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lc.media.components.giveSurfaces
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LocalPlaybackTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val observer = object : LCLocalObserver() {
        override fun onPlayLoading(winId: Int) { events += "loading $winId" }
        override fun onPlaySuccess(winId: Int) { events += "success $winId" }
        override fun onPlayFailure(winId: Int, code: Int, info: String?) { events += "failure $winId $code" }
        override fun onLocalPlayPuase(winId: Int) { events += "pause $winId" }
    }

    /**
     * Each call creates a new empty temp file, so every source has its own path that exists.
     */
    private fun file() = LCLocalSource(File.createTempFile("local", ".mp4").path)

    @Test
    fun localFilePlaysPausesAndMissingFileFailsInItsWindow() {
        val plugin = LCLocalPlugin(context)
        giveSurfaces(plugin.onCreateView(LayoutInflater.from(context), FrameLayout(context), 3))
        plugin.addObserver(observer)
        plugin.playLocalFile(file())
        waitUntil { "success 3" in events }
        plugin.pause()
        // gone.mp4 is never created, so this play fails in the same window 3, after a loading
        // event of its own.
        plugin.playLocalFile(LCLocalSource(File(context.cacheDir, "gone.mp4").path))
        waitUntil { "failure 3 2001" in events }
        // The pause gives one event, and the failure follows a fresh loading event: five events in
        // this order.
        assertEquals(listOf("loading 3", "success 3", "pause 3", "loading 3", "failure 3 2001"), events)
    }

    @Test
    fun associatedFilesPlayInTwoWindowsAndSuccessIsReportedOnce() {
        val plugin = LCLocalPluginEx(context)
        val container = FrameLayout(context)
        plugin.onCreateView(container, null, 0)
        plugin.addObserver(observer)
        plugin.playLocalFile(file().apply { associcatChannels.add(file()) })
        // playLocalFile runs before giveSurfaces here, so the success below waits until the
        // container's views have surfaces.
        giveSurfaces(container)
        waitUntil { "success 0" in events }
        assertEquals(listOf("loading 0", "success 0"), events)
        // The main file and its associated file make two play sources, while window 0 reports one
        // success.
        assertEquals(2, plugin.getPlaySources().size)
        // A third file later: the existing extra player is reused and only one more is built.
        plugin.playLocalFile(file().apply { associcatChannels.add(file()); associcatChannels.add(file()) })
        // One main file and two associated files: three sources.
        assertEquals(3, plugin.getPlaySources().size)
        // Then a file with one associated file: two windows again, and no third file left playing.
        plugin.playLocalFile(file().apply { associcatChannels.add(file()) })
        // The count drops back to two.
        assertEquals(2, plugin.getPlaySources().size)
        assertTrue(plugin.twoCastView is LCTwoCastView)
    }

    @Test
    fun pairedFilePlaysNextToMainOne() {
        val plugin = LCMultiLocalPlugin(context)
        val container = FrameLayout(context)
        plugin.onCreateView(container, null, 0)
        plugin.addObserver(observer)
        // playLocalStream takes the main file and the file to play beside it; both count as play
        // sources, with one success for window 0.
        plugin.playLocalStream(file(), file())
        giveSurfaces(container)
        waitUntil { "success 0" in events }
        assertEquals(listOf("loading 0", "success 0"), events)
        assertEquals(2, plugin.getPlaySources().size)
    }
}
