/*
 * Opens a tracking window over a paging live plugin and checks that it swaps the main tracking
 * frame. LCTrackLivePlugin is built around an LCPageLivePluginEx and shares its container. The
 * page plays SN1 in window 0. startTrack adds a child view with id play_child_window to that
 * container, swapAutoTrack flips isMainTrackWindow on the page, and stopTrack removes the child
 * again.
 */
package com.lc.media.components.live

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.giveSurfaces
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.startCloud
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.CloudServer

@RunWith(RobolectricTestRunner::class)
class LCTrackLivePluginTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = CloudServer.stop()

    @Test
    fun trackWindowOpensOverThePageAndSwapsTheTrackingFrame() {
        startCloud()
        val events = mutableListOf<String>()
        val page = LCPageLivePluginEx(context)
        page.addObserver(object : LCLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success $winId" }
        })
        val cover = object : CoverViewAdapter<CoverViewAdapter.CoverHolder> {
            override fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup): View? = View(context)
        }
        val container = FrameLayout(context)
        val track = LCTrackLivePlugin(context, page)
        // The page never gets its own onCreateView call; its views reach the container through the
        // track plugin, so the later giveSurfaces(container) serves the page's window.
        track.onCreateView(container, cover)
        page.addLiveSources(listOf(LCLiveSource().apply {
            did = "SN1"; setAuthName("admin"); setAuthPassword("pw"); setForceMts(true)
        }), 0)
        giveSurfaces(container)
        page.startPlayCurPage()
        waitUntil { "success 0" in events }

        track.startTrack(200, 150, 80, 60, false, false, cover)
        assertTrue(track.isOpenTrack())
        val child = container.findViewById<View>(R.id.play_child_window)!!
        // startTrack creates the child window after the first giveSurfaces call, so the child
        // needs surfaces of its own.
        giveSurfaces(child)
        assertFalse(page.isMainTrackWindow())
        page.swapAutoTrack()
        // Starts false and becomes true after one swap.
        assertTrue(page.isMainTrackWindow())

        track.stopTrack()
        assertFalse(track.isOpenTrack())
        assertEquals(null, container.findViewById<View>(R.id.play_child_window))
    }
}
