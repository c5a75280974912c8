/*
 * Tests the open-platform plugins: live playback in one to three windows with recording, record
 * playback with pause, resume and snapshots, and a tracking window over live playback. Each test
 * lays out a 1080x1920 container, and setUp fetches a play token for SN1 from the CloudServer
 * under one key. The plugins take snapPath and videoPath as functions and call them per device and
 * channel, so each window writes its own files in the temporary folder. Associated channels go
 * into the main source's associcatChannels, and each play reports one success for window 0,
 * whatever the window count.
 */
package com.lc.media.components.openSDK

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.compose.source.LCOpenDevTimeSource
import com.lc.media.components.giveSurfaces
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.openSDK.observer.LCOpenRecordObserver
import com.lc.media.components.startCloud
import com.lc.media.components.ui.LCChildGestureLayout
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTrackView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OpenMediaTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private val container = FrameLayout(context)
    private val events = mutableListOf<String>()
    private val key = "key"
    /**
     * Set in setUp after startCloud, because the token comes from the running CloudServer.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        startCloud()
        token = CloudServer.playToken("SN1", key)
    }

    @After
    fun tearDown() = CloudServer.stop()

    /**
     * For device SN1, channel 1, this gives SN1-1.jpg; the record test checks these paths to see
     * which windows snapped.
     */
    private fun snapPath(did: String, cid: Int) = File(folder.root, "$did-$cid.jpg").path
    /**
     * The cover path comes first and the video path second; the live test reads index 1 to check
     * each video exists.
     */
    private fun videoPath(did: String, cid: Int) = arrayOf(File(folder.root, "$did-$cid-cover.jpg").path, File(folder.root, "$did-$cid.mp4").path)

    /**
     * Pass false when the views already have surfaces and only the layout must be redone, as after
     * startTrack.
     */
    private fun layout(surfaces: Boolean = true) {
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 1080, 1920)
        if (surfaces) giveSurfaces(container)
    }

    private fun View.bounds() = listOf(left, top, right, bottom)

    /**
     * The first channel becomes the main source and the rest become its associated channels, only
     * the main one carrying accessToken; live(0, 1, 2) gives three windows.
     */
    private fun live(vararg channels: Int) = LCOpenLiveSource().apply {
        did = "SN1"; cid = channels[0]; playToken = token; playTokenKey = key; accessToken = "token"
        channels.drop(1).forEach { c -> associcatChannels.add(LCOpenLiveSource().apply { did = "SN1"; cid = c; playToken = token; playTokenKey = key }) }
    }

    /** Plays the source and waits for the one success of all its windows. */
    private fun play(plugin: LCOpenMediaLivePlugin, source: LCOpenLiveSource) {
        events.clear()
        plugin.playRtspReal(source)
        // Layout and surfaces come after playRtspReal, so the windows this call builds for
        // associated channels also get surfaces.
        layout()
        waitUntil { "success 0" in events }
        // Exact equality means the associated windows raise no success of their own.
        assertEquals(listOf("success 0"), events)
    }

    @Test
    fun liveShowsOneToThreeWindowsAndRecordsThemAll() {
        val plugin = LCOpenMediaLivePlugin(context, ::snapPath, ::videoPath)
        plugin.onCreateView(container, null)
        plugin.addLiveObserver(object : LCOpenLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success $winId" }
            override fun onRecordStart(winId: Int) { events += "record $winId" }
            override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) { events += "finish $winId" }
        })
        plugin.addWindowObserver(object : LCOpenGestureObserver() {
            override fun onDoubleClick(winId: Int) { events += "double $winId" }
        })
        // page_play_layout holds the window views; its child count shows how many windows the
        // source produced.
        val group = container.findViewById<ViewGroup>(R.id.page_play_layout)!!
        play(plugin, live(0))
        assertEquals(1, group.childCount)
        val t = SystemClock.uptimeMillis()
        // Two taps 50 ms long, with downs 150 ms apart at the same point: the second down falls
        // inside the platform's default 300 ms double-tap timeout, so window 0 reports a double
        // click.
        listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)
            .forEach { (dt, action) -> group.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t + dt, t + dt, action, 500f, 500f, 0)) }
        assertEquals("double 0", events.last())
        play(plugin, live(0, 1))
        // Two channels replace the single window with an LCTwoCastView; three channels bring in
        // the view with id three_cast_view.
        assertTrue(group.getChildAt(0) is LCTwoCastView)
        play(plugin, live(0, 1, 2))
        assertTrue(container.findViewById<View>(R.id.three_cast_view) is LCThreeCastView)

        events.clear()
        plugin.startRecord()
        waitUntil { "record 0" in events }
        assertTrue(plugin.isRecording())
        plugin.stopRecord()
        waitUntil { events.size == 4 }
        // Only window 0 reports a record start, yet stopRecord finishes windows 1 and 2 before
        // window 0: four events in all.
        assertEquals(listOf("record 0", "finish 1", "finish 2", "finish 0"), events)
        // The video file that videoPath names for each of the three channels exists after
        // stopping.
        assertTrue((0..2).all { File(videoPath("SN1", it)[1]).exists() })
        plugin.uninitPlayWindow()
    }

    @Test
    fun recordPlaysTwoWindowsPausesAndSnaps() {
        val plugin = LCOpenMediaRecordPlugin(context, ::snapPath, ::videoPath)
        plugin.onCreateView(container, null)
        plugin.addRecordObserver(object : LCOpenRecordObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success $winId" }
            override fun onPlayPause(winId: Int) { events += "pause $winId" }
            override fun onSnapPicSuccess(winId: Int, filePath: String) { events += "snap $winId" }
        })
        // Each record source gets a token fetched for its own device, so the SN2 channels play
        // once SN2 has been added.
        fun record(cid: Int, did: String = "SN1") = LCOpenDevTimeSource().apply {
            this.did = did; this.cid = cid; playToken = CloudServer.playToken(did, key); playTokenKey = key
            startTime = 1000; endTime = 2000
        }
        plugin.playRecordStream(record(0).apply { associcatChannels.add(record(1)) })
        layout()
        waitUntil { "success 0" in events }
        // A main channel plus one associated channel shows an LCTwoCastView.
        assertTrue(container.findViewById<View>(R.id.two_cast_view) is LCTwoCastView)
        plugin.pauseAsync()
        waitUntil { "pause 0" in events }
        assertEquals("PAUSE", plugin.getPlayState())
        assertTrue(plugin.snapShot(true))
        assertTrue(File(snapPath("SN1", 1)).exists())
        // While paused, snapShot snaps window 1 before window 0, and SN1-1.jpg is written for the
        // associated channel.
        assertEquals(listOf("success 0", "pause 0", "snap 1", "snap 0"), events)
        plugin.resumeAsync()
        // Resuming raises a new success for window 0; waiting on the last event tells it apart
        // from the first.
        waitUntil { events.last() == "success 0" }
        assertEquals("PLAYING", plugin.getPlayState())
        // Growing to three windows builds only the missing extra window; SN2 channels 1 and 2 play in windows 1 and 2.
        CloudServer.addDevice("SN2", "admin", "pw")
        events.clear()
        plugin.playRecordStream(record(0, "SN2").apply { associcatChannels.addAll(listOf(record(1, "SN2"), record(2, "SN2"))) })
        layout()
        waitUntil { "success 0" in events }
        assertTrue(container.findViewById<View>(R.id.three_cast_view) is LCThreeCastView)
        events.clear()
        assertTrue(plugin.snapShot(true))
        // With three windows the snaps come in the order 1, 2, then 0.
        assertEquals(listOf("snap 1", "snap 2", "snap 0"), events)
        assertTrue(File(snapPath("SN2", 2)).exists())
        plugin.uninitPlayWindow()
    }

    @Test
    fun trackOpensTheChildWindowAndATapMovesTheTrackToIt() {
        val live = LCOpenMediaLivePlugin(context)
        val track = LCOpenMediaTrackPlugin(context, live)
        track.onCreateView(container, object : CoverViewAdapter<CoverViewAdapter.CoverHolder> {
            override fun getView(winID: Int, contentView: View?, viewGroup: ViewGroup) = View(context)
        })
        // cast_play_layout is the LCTrackView that the track plugin's onCreateView put in the
        // container; the live view is its child 0.
        val trackView = container.findViewById<LCTrackView>(R.id.cast_play_layout)!!
        live.addLiveObserver(object : LCOpenLiveObserver() {
            override fun onPlaySuccess(winId: Int) { events += "success $winId" }
        })
        // live.onCreateView is never called, so the live plugin plays through the view the track
        // plugin made.
        play(live, live(0))
        // Only onSwapAutoTrack is recorded, because the tap below is expected to trigger it.
        track.startTrack(540, 300, 100, 100, true, false, null, object : LCOpenMediaTrackPlugin.TrackWindowListener {
            override fun onTrackDoubleTap() {}
            override fun onTrackSingleTapUp() {}
            override fun onSwapAutoTrack() { events += "swap" }
        })
        // startTrack adds the child window as child 1 of the track view after surfaces were given,
        // so the child gets its own.
        val child = trackView.getChildAt(1) as LCChildGestureLayout
        giveSurfaces(child)
        // Only a new layout is needed here, since the views already have surfaces.
        layout(false)
        // Picture-in-picture: the child window over the full-screen live view.
        assertEquals(listOf(0, 0, 1080, 1920), trackView.getChildAt(0).bounds())
        // The child is 360 wide, one third of 1080, and 360*9/16 = 202.5, cut to 202, high; at the
        // bottom it spans 1920 - 202 = 1718 to 1920.
        assertEquals(listOf(0, 1718, 360, 1920), child.bounds())
        assertTrue(live.isMainTrackWindow())
        val now = SystemClock.uptimeMillis()
        child.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        child.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20f, 20f, 0))
        // Moves the main looper 400 ms ahead, past the 300 ms double-tap timeout, so a single tap
        // that waits on that timeout is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(listOf("success 0", "swap"), events)
        // The swap moves the main track window away from the live plugin.
        assertFalse(live.isMainTrackWindow())
        // Split mode: the live view on top, the child window at the bottom, both 16:9.
        track.startTrack(540, 300, 100, 100, false, false)
        layout(false)
        // 1080*9/16 = 607.5, cut to 607, for the live view; the child spans 1312 to 1919, also 607
        // high at full width, and ends one pixel above the bottom.
        assertEquals(listOf(0, 0, 1080, 607), trackView.getChildAt(0).bounds())
        assertEquals(listOf(0, 1312, 1080, 1919), child.bounds())
        track.stopTrack()
        // stopTrack removes the child window, which leaves only the live view.
        assertEquals(1, trackView.childCount)
        live.uninitPlayWindow()
    }
}
