// Stand-in for the native engine's player (com.lorreno.common.play.PlayManager). No stream is
// fetched, decoded or drawn: it keeps the state its callers set and reports to its listener what
// follows from the stream description it was created with.
//
// The description (createPlayer) is a JSON object. It plays when it names a stream:
//   "url"          an address with a scheme (rtsp://, http://, ...), or a local file that exists
//                  (a plain path or file://); a missing file fails with code "-1", type 2;
//   "streamHandle" the handle (getStreamHandle) of a stream another player has open;
//   "handleKey"    optional: while the stream plays it is open for sharing under this key
//                  (ShareMediaLink.NativeShareLink answers for it).
// Anything else (empty, not JSON, no stream, a malformed address, an unknown handle) fails with
// code "-1", type 99. A stream that plays, or resumes after a pause, reports onPlayBegan.
// Callbacks come on a background thread. Calls that act return 1, calls refused in the current
// state return -1.
package com.lorreno.common.play;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Surface;

import com.lorreno.common.ShareMediaLink;
import com.lorreno.lc_common.play.IPlayListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class PlayManager {
    private static final int STATUS_STOPPED = 0;
    private static final int STATUS_PLAYING = 1;
    private static final int STATUS_PAUSED = 2;

    private static final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PlayManager");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final AtomicLong nextPort = new AtomicLong(1);
    /** Streams open now, by handle: what "streamHandle" plays. */
    private static final Map<Long, String> openStreams = new ConcurrentHashMap<>();

    private final long port = nextPort.getAndIncrement();
    private volatile IPlayListener listener;
    private String streamInfo;
    private String address;
    private String handleKey;
    private long streamHandle;
    private int status = STATUS_STOPPED;
    private boolean audioOn;
    private String recordPath;
    private float speed = 1.0f;
    private long curTime;
    private float scale = 1.0f;
    private float maxScale = Float.MAX_VALUE;
    private float translateX;
    private float translateY;
    private int cleanScreenColor = Color.BLACK;
    private int netWaitTime;
    private Surface surface;
    private boolean renderVideo = true;
    private boolean renderPrivateData;
    private boolean viewProportion;
    private int sEnhanceMode;
    private boolean hwDecode;
    private boolean keepLastFrame;
    private int viewWidth;
    private int viewHeight;
    private long groupHandle;
    private boolean autoTrack;
    private Surface autoTrackView;
    private final int[] pickRegion = new int[4];
    private final int[] playMethod = new int[4];

    public void setPlayerListener(IPlayListener lis) {
        listener = lis;
    }

    public synchronized void createPlayer(String info) {
        streamInfo = info;
    }

    public void destroyObject() {
        stop();
        listener = null;
    }

    public int play() {
        String[] failure;
        synchronized (this) {
            failure = open();
        }
        report(failure);
        return failure == null ? 1 : -1;
    }

    public void playAsync() {
        callbacks.execute(this::play);
    }

    /** Opens the stream described by streamInfo; returns {code, type, info} when it cannot. */
    private String[] open() {
        closeStream();
        if (streamInfo == null || streamInfo.isEmpty()) {
            return new String[]{"-1", "99", "empty stream description"};
        }
        JSONObject json;
        try {
            json = new JSONObject(streamInfo);
        } catch (JSONException e) {
            return new String[]{"-1", "99", "stream description is not JSON"};
        }
        String url = json.optString("url", "");
        long byHandle = json.optLong("streamHandle", 0);
        if (!url.isEmpty()) {
            try {
                URI uri = new URI(url);
                String scheme = uri.getScheme();
                if (scheme == null || "file".equals(scheme)) {
                    String path = scheme == null ? url : uri.getPath();
                    if (path == null || !new File(path).isFile()) {
                        return new String[]{"-1", "2", "no file " + url};
                    }
                } else if (uri.getRawAuthority() == null) {
                    return new String[]{"-1", "99", "malformed address " + url};
                }
            } catch (URISyntaxException e) {
                return new String[]{"-1", "99", "malformed address " + url};
            }
            address = url;
        } else if (byHandle != 0) {
            address = openStreams.get(byHandle);
            if (address == null) {
                return new String[]{"-1", "99", "no open stream " + byHandle};
            }
        } else {
            return new String[]{"-1", "99", "no stream in description"};
        }
        handleKey = json.optString("handleKey", "");
        streamHandle = nextHandle.getAndIncrement();
        openStreams.put(streamHandle, address);
        ShareMediaLink.open(handleKey);
        status = STATUS_PLAYING;
        return null;
    }

    private void closeStream() {
        if (streamHandle != 0) {
            openStreams.remove(streamHandle);
            streamHandle = 0;
        }
        ShareMediaLink.close(handleKey);
        handleKey = null;
        address = null;
        status = STATUS_STOPPED;
        audioOn = false;
        curTime = 0;
    }

    private void report(final String[] failure) {
        final IPlayListener lis = listener;
        if (lis == null) {
            return;
        }
        callbacks.execute(() -> {
            if (failure == null) {
                lis.onPlayBegan();
            } else {
                lis.onPlayerResult(failure[0], Integer.parseInt(failure[1]), failure[2]);
            }
        });
    }

    /** A recording going on is left to stopRecord. */
    public synchronized int stop() {
        closeStream();
        return 1;
    }

    public void stopAsync() {
        stop();
    }

    public synchronized void stopAsyncEx(boolean bKeepLastFrame) {
        keepLastFrame = bKeepLastFrame;
        stop();
    }

    public synchronized int pause() {
        if (status != STATUS_PLAYING) {
            return -1;
        }
        status = STATUS_PAUSED;
        return 1;
    }

    public void pauseAsync() {
        pause();
    }

    public synchronized int resume() {
        if (status != STATUS_PAUSED) {
            return -1;
        }
        status = STATUS_PLAYING;
        report(null);
        return 1;
    }

    public void resumeAsync() {
        resume();
    }

    public void continuePlayAsync() {
        resume();
    }

    public synchronized int seek(long offset) {
        if (status == STATUS_STOPPED) {
            return -1;
        }
        curTime = offset;
        return 1;
    }

    public void seekAsync(long offset) {
        seek(offset);
    }

    public synchronized int playAudio() {
        if (status == STATUS_STOPPED) {
            return -1;
        }
        audioOn = true;
        return 1;
    }

    public synchronized int stopAudio() {
        if (!audioOn) {
            return -1;
        }
        audioOn = false;
        return 1;
    }

    public synchronized void setPlaySpeed(float fSpeed) {
        if (fSpeed > 0) {
            speed = fSpeed;
        }
    }

    public synchronized float getPlaySpeed() {
        return speed;
    }

    public synchronized int getPlayerStatus() {
        return status;
    }

    public synchronized long getCurTime() {
        return curTime;
    }

    public synchronized boolean isStreamPlayed() {
        return status != STATUS_STOPPED;
    }

    /** Writes a picture of the view's size in the clean-screen colour: no frame is decoded. */
    public synchronized int snapPic(String path) {
        if (status == STATUS_STOPPED) {
            return -1;
        }
        Bitmap bitmap = Bitmap.createBitmap(viewWidth > 0 ? viewWidth : 16, viewHeight > 0 ? viewHeight : 9,
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(cleanScreenColor);
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? 1 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            bitmap.recycle();
        }
    }

    /** The recording file holds the address of the stream recorded. */
    public synchronized int startRecord(String path, int type, int maxSize) {
        if (status == STATUS_STOPPED || recordPath != null) {
            return -1;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write((address + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return -1;
        }
        recordPath = path;
        return 1;
    }

    public synchronized int stopRecord() {
        if (recordPath == null) {
            return -1;
        }
        recordPath = null;
        return 1;
    }

    public synchronized boolean isRecording() {
        return recordPath != null;
    }

    public synchronized int playNextFrame() {
        if (status == STATUS_STOPPED) {
            return -1;
        }
        status = STATUS_PAUSED;
        return 1;
    }

    public int playContinuousFrame() {
        return resume();
    }

    public synchronized void setPlayMethod(int nReMaxTimeMs, int nConeedNum, int nOncePlayNum, int nClearTimeMs) {
        playMethod[0] = nReMaxTimeMs;
        playMethod[1] = nConeedNum;
        playMethod[2] = nOncePlayNum;
        playMethod[3] = nClearTimeMs;
    }

    public synchronized void translate(float dx, float dy) {
        translateX += dx;
        translateY += dy;
    }

    public synchronized float getTranslateX() {
        return translateX;
    }

    public synchronized float getTranslateY() {
        return translateY;
    }

    public synchronized void scale(float value) {
        scale = Math.min(value, maxScale);
    }

    public synchronized float getScale() {
        return scale;
    }

    public synchronized void setMaxScale(float value) {
        maxScale = value;
        scale = Math.min(scale, maxScale);
    }

    public synchronized void setIdentity() {
        scale = 1.0f;
        translateX = 0;
        translateY = 0;
    }

    public void doEZoomBegin() {
    }

    /** step is the ratio since the last zooming step; the picture stays between 1 and maxScale. */
    public synchronized void doEZooming(float step) {
        scale = Math.max(1.0f, Math.min(scale * step, maxScale));
    }

    public void doEZoomEnd() {
    }

    /** Panning needs a zoomed picture. */
    public synchronized boolean doTranslateBegin() {
        return scale > 1.0f;
    }

    public void doTranslating(float offsetX, float offsetY) {
        translate(offsetX, offsetY);
    }

    public boolean doTranslateEnd() {
        return true;
    }

    public synchronized void setCleanScreenColor(int r, int g, int b, int alpha) {
        cleanScreenColor = Color.argb(alpha, r, g, b);
    }

    public synchronized void setNetWaitTime(int seconds) {
        netWaitTime = seconds;
    }

    public synchronized void setSurfaceView(Surface s) {
        surface = s;
    }

    public void refreshPlayView() {
    }

    public synchronized void renderVideo(boolean bEnable) {
        renderVideo = bEnable;
    }

    public synchronized void setRenderPrivateData(boolean bEnable) {
        renderPrivateData = bEnable;
    }

    public synchronized void setViewProportion(boolean bDisplayFull) {
        viewProportion = bDisplayFull;
    }

    public synchronized boolean setSEnhanceMode(int mode) {
        sEnhanceMode = mode;
        return true;
    }

    public synchronized void keepLastFrameAsync() {
        keepLastFrame = true;
    }

    public synchronized void setEnableHWDecode(boolean bEnable) {
        hwDecode = bEnable;
    }

    public synchronized void onViewSizeChange(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /** The open stream's handle (0 when none); pullPort[0] receives this player's port. */
    public synchronized long getStreamHandle(long[] pullPort) {
        if (streamHandle != 0 && pullPort != null && pullPort.length > 0) {
            pullPort[0] = port;
        }
        return streamHandle;
    }

    /** The stand-in's streams carry no time limit, so there is no count-down (0). */
    public synchronized int getLiveCountDown() {
        return 0;
    }

    public synchronized void addPlayerGroup(long handle, boolean useRecordStreamHandle) {
        groupHandle = handle;
    }

    public synchronized void delFromPlayGroup() {
        groupHandle = 0;
    }

    public synchronized boolean setMutiWindowAutoTrackEnable(boolean bEnable, int trackType, Surface uiView,
                                                             int targetType) {
        autoTrack = bEnable;
        autoTrackView = uiView;
        return true;
    }

    public synchronized void setPickRegion(int centerX, int centerY, int xSize, int ySize) {
        pickRegion[0] = centerX;
        pickRegion[1] = centerY;
        pickRegion[2] = xSize;
        pickRegion[3] = ySize;
    }

    public synchronized boolean setAutoTrackUIView(Surface uiView) {
        autoTrackView = uiView;
        return true;
    }

    public boolean renderChildView(Surface uiView, boolean bEnable) {
        return uiView != null;
    }
}
