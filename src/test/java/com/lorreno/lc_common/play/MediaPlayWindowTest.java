/*
 * Drives MediaPlayWindow in two tests. The first checks that an asynchronous RTSP play reaches
 * onPlayBegan, that recording writes to a file and ends with stop, and that the scale reads -1
 * after uninit. The second checks that translation read back as a percent keeps its sign and is
 * limited by the zoom.
 */
package com.lorreno.lc_common.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayWindowTest {

    @Test
    public void playReachesListenerAndStopEndsRecording() throws Exception {
        // A count of one lets the await below return as soon as onPlayBegan runs, with five
        // seconds as the limit.
        final CountDownLatch began = new CountDownLatch(1);
        MediaPlayWindow window = new MediaPlayWindow();
        window.setPlayerListener(new IPlayListener() {
            @Override
            public void onPlayerResult(String code, int type, String info) {
            }

            @Override
            public void onPlayBegan() {
                began.countDown();
            }
        });
        assertEquals(0, window.playAsync("{\"url\":\"rtsp://127.0.0.1:554/live/dev1/0\"}"));
        assertTrue(began.await(5, TimeUnit.SECONDS));

        File record = File.createTempFile("record", ".mp4");
        assertEquals(1, window.startRecord(record.getPath(), 0));
        assertTrue(record.length() > 0);
        window.stop();
        assertFalse(window.isRecording());

        window.uninit();
        assertEquals(-1, window.getScale(), 0);
    }

    @Test
    public void translatePercentIsSignedAndClampedToZoomRange() {
        MediaPlayWindow window = new MediaPlayWindow();
        window.scale(2);
        // At scale 2, an X shift of -0.5 reads back as -50 percent and a Y shift of 3 reads back
        // as 100, so the sign stays and large shifts are capped.
        window.translate(-0.5f, 3);
        assertEquals(-50, window.getTranslatePercentX(0), 0.001);
        assertEquals(100, window.getTranslatePercentY(0), 0.001);
        window.setIdentity();
        assertEquals(0, window.getTranslatePercentX(0), 0);
    }
}
