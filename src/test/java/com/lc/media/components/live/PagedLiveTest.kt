/*
 * Tests the paged and grid live plugins. LCPageLivePlugin moves one window through a list of
 * sources when swiped. LCPageLivePluginEx plays a source with its associated channel and reports
 * page changes. LCMulLivePlugin plays several cells of one page. setUp adds SN2 and SN3 to the
 * CloudServer alongside what startCloud provides, and all three tests share one observer that
 * records success per window id.
 */
package com.lc.media.components.live

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.lc.media.components.giveSurfaces
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.startCloud
import com.lc.media.components.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.CloudServer

@RunWith(RobolectricTestRunner::class)
class PagedLiveTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val observer = object : LCLiveObserver() {
        override fun onPlaySuccess(winId: Int) { events += "success $winId" }
    }

    @Before
    fun setUp() {
        startCloud()
        // SN1 is not added here; the tests rely on startCloud for it.
        for (did in listOf("SN2", "SN3")) CloudServer.addDevice(did, "admin", "pw")
    }

    @After
    fun tearDown() = CloudServer.stop()

    /**
     * cid defaults to 0; the linked-page test passes 1 to build SN1's associated channel.
     */
    private fun source(did: String, cid: Int = 0) = LCLiveSource().apply {
        this.did = did; this.cid = cid; setAuthName("admin"); setAuthPassword("pw"); setForceMts(true)
    }

    /** A finger drawn from right to left across the window: the next page. */
    private fun swipeLeft(window: View) {
        // Gives the window a 400x300 size first, so the touch points below fall inside its bounds.
        window.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        window.layout(0, 0, 400, 300)
        val down = SystemClock.uptimeMillis()
        var time = down
        // The finger goes down at x 350 and up at x 100, 250 pixels to the left, at a fixed y of
        // 150, with events 20 ms apart and 100 ms from the first event to the last.
        val events = listOf(MotionEvent.ACTION_DOWN to 350f, MotionEvent.ACTION_MOVE to 300f,
            MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)
        for ((action, x) in events) {
            time += 20
            window.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, 150f, 0))
        }
    }

    @Test
    fun pagePluginSwipesToNextSource() {
        val plugin = LCPageLivePlugin(context)
        val window = plugin.onCreateView(LayoutInflater.from(context), FrameLayout(context), 0)
        giveSurfaces(window)
        plugin.addObserver(observer)
        plugin.addLiveSources(listOf(source("SN1"), source("SN2")), 0)
        plugin.startPlayCurPage()
        waitUntil { "success 0" in events }

        swipeLeft(window)
        assertEquals("SN2", plugin.getPlaySource(0)?.did)
        // The swipe moves window 0 to the next source and leaves it stopped; play resumes only
        // through startPlayCurPage.
        assertEquals("STOPPED", plugin.getPlayState())
        swipeLeft(window)
        // With two sources, a second left swipe from the last one keeps SN2.
        assertEquals("SN2", plugin.getPlaySource(0)?.did)
        plugin.startPlayCurPage()
        waitUntil { events.size == 2 }
        // Two successes for window 0: SN1 before the swipes, and SN2 after the restart.
        assertEquals(listOf("success 0", "success 0"), events)
    }

    @Test
    fun linkedPagePlaysMainAndAssociatedChannelThenSwipes() {
        val plugin = LCPageLivePluginEx(context)
        // Surfaces go to this root only after the sources are added.
        val root = plugin.onCastCreateView(FrameLayout(context), null, 0)
        val pages = mutableListOf<String>()
        plugin.addObserver(observer)
        plugin.addMultiWindowObserver(object : LCMulPlayWindowObserver() {
            override fun onPageChanged(curPageIndex: Int, pageSizes: Int) { pages += "$curPageIndex/$pageSizes" }
        })
        val main = source("SN1").apply { getAssocicatChannels().add(source("SN1", 1)) }
        plugin.addLiveSources(listOf(main, source("SN2")), 0)
        giveSurfaces(root)
        plugin.startPlayCurPage()
        waitUntil { "success 0" in events }
        assertEquals(listOf(main, main.getAssocicatChannels()[0]), plugin.getPlaySources())
        // The main source and its associated channel both play, yet window 0 reports a single
        // success.
        assertEquals(listOf("success 0"), events)

        // The swipe goes to the parent of the play_window_texture view, not to root.
        swipeLeft(root.findViewById<View>(com.lc.media.components.R.id.play_window_texture)!!.parent as View)
        // After the swipe the observer reports the new page as 2 of 2 pages.
        assertEquals(listOf("2/2"), pages)
        assertEquals("SN2", plugin.getPlaySource(0)?.did)
    }

    @Test
    fun gridPlaysEveryCellOfThePage() {
        // A grid of 4 cells given three sources: cells 0 to 2 play, and cell 3 has no source and
        // stays STOPPED.
        val plugin = LCMulLivePlugin(context, 4)
        val root = plugin.onCreateView(LayoutInflater.from(context), FrameLayout(context), false)
        giveSurfaces(root)
        plugin.addObserver(observer)
        plugin.addLiveSources(listOf(source("SN1"), source("SN2"), source("SN3")), 0, false)
        plugin.startPlayCurPage()
        waitUntil { events.size == 3 }
        // Cells may succeed in any order, so the list is sorted before comparing.
        assertEquals(listOf("success 0", "success 1", "success 2"), events.sorted())
        assertEquals("STOPPED", plugin.getPlayState(3))
        assertEquals("SN3", plugin.getPlaySource(2)?.did)
    }
}
