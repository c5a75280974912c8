// Stand-in for what the open-platform SDK's play windows (LCOpenSDK_PlayRealWindow, LCOpenSDK_PlayBackWindow)
// share. No stream is fetched, decoded or drawn: a window keeps the state its callers set and reports to its
// listener what follows from the parameters it was given (a device id plays, none fails with code "-1",
// type 99). Callbacks come on the caller's thread.
package com.lorreno.opensdk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import com.lorreno.opensdk.base.LCOpenSDK_TouchListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class LCOpenSDK_PlayWindow {
    protected int winId;
    protected LCOpenSDK_TouchListener touchListener;
    private String deviceId = "";
    private int channelId;
    protected boolean playing;
    private String recordPath;
    private boolean audio;
    private long groupId;

    public void initPlayWindow(Context context, ViewGroup parent, int winId, boolean flag) {
        this.winId = winId;
    }

    public void setTouchListener(LCOpenSDK_TouchListener listener) {
        touchListener = listener;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannelId() {
        return channelId;
    }

    /** Opens the device channel's stream after closing the one open. */
    protected void open(String deviceId, int channelId) {
        close();
        this.deviceId = deviceId == null ? "" : deviceId;
        this.channelId = channelId;
        onLoading();
        if (this.deviceId.isEmpty()) {
            onFail("-1", 99);
            return;
        }
        playing = true;
        onBegin();
    }

    /** Closes the stream; a recording under way is finished. */
    protected void close() {
        stopRecord();
        playing = false;
        audio = false;
    }

    /** Records the stream into a file at path, which names the stream it holds. */
    public boolean startRecord(String path, int type, int maxSize) {
        if (!playing || recordPath != null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write((deviceId + " channel " + channelId + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
        recordPath = path;
        return true;
    }

    public boolean stopRecord() {
        if (recordPath == null) {
            return false;
        }
        recordPath = null;
        return true;
    }

    public boolean isRecording() {
        return recordPath != null;
    }

    /** Writes the frame shown (a blank picture) as PNG at path. */
    public boolean snapShot(String path) {
        if (!playing) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    public boolean playAudio() {
        audio = playing;
        return audio;
    }

    public boolean stopAudio() {
        boolean was = audio;
        audio = false;
        return was;
    }

    public void uninitPlayWindow() {
        close();
        touchListener = null;
    }

    /** Streams of this stand-in come over the cloud relay, never P2P. */
    public boolean isP2P() {
        return false;
    }

    public void addToPlayGroup(long groupId, boolean isPrincipleCell) {
        this.groupId = groupId;
    }

    protected abstract void onLoading();

    protected abstract void onBegin();

    protected abstract void onFail(String errorCode, int errorType);
}
