// Stand-in for the native engine's audio/video talker (com.lorreno.common.talk.NativeAudioTalker).
// No device link, capture or playback is rebuilt: talkers are kept by handle with the state their
// callers set, and a talk reports to its listener what follows from the talker's JSON (the one
// TalkerParam.toJsonString builds):
//   talkerType 0 (RTSP) and 2 (DHHTTP) talk when "url" is an address with a scheme, or (type 2)
//   when "handleKey" names a stream open for sharing (ShareMediaLink); type 1 (device login) talks
//   when "loginHandle" is a nonzero number.
// The result goes to onTalkResult: success is ("4", 0) or ("1000", 5) for types 0 and 2,
// followed by onTalkBegan; failure is ("-1", the same type). Type 1 reports only onTalkBegan: its
// caller reports the result itself. Calls that act return 1 (true), calls on an unknown or idle
// talker return -1 (false). Callbacks come on a background thread.
package com.lorreno.common.talk;

import com.lorreno.lc_common.talk.TalkerListener;
import com.lorreno.common.ShareMediaLink;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class NativeAudioTalker {
    private static final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NativeAudioTalker");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Talker> talkers = new ConcurrentHashMap<>();

    private static class Talker {
        final JSONObject param;
        volatile TalkerListener listener;
        boolean talking;
        boolean sound;
        boolean sampling;
        boolean video;
        float recScaling = 1.0f;
        boolean speechChange;
        int speechEffect;
        float speechTsm;
        boolean softAec;
        boolean hardAec;
        String aceDebugPath;
        long pushedCount;

        Talker(JSONObject param) {
            this.param = param;
        }

        /** Result type of this talker's protocol. */
        int resultType() {
            int talkerType = param.optInt("talkerType", -1);
            return talkerType == 1 ? 3 : talkerType == 2 ? 5 : 0;
        }

        boolean reachable() {
            int talkerType = param.optInt("talkerType", -1);
            if (talkerType == 1) {
                try {
                    return Long.parseLong(param.optString("loginHandle", "0")) != 0;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            if (talkerType != 0 && talkerType != 2) {
                return false;
            }
            String url = param.optString("url", "");
            if (!url.isEmpty()) {
                try {
                    URI uri = new URI(url);
                    return uri.getScheme() != null && uri.getRawAuthority() != null;
                } catch (URISyntaxException e) {
                    return false;
                }
            }
            return talkerType == 2 && ShareMediaLink.NativeShareLink.isOptHandleOKEx(param.optString("handleKey", ""), 1);
        }
    }

    /** Returns the new talker's handle, or 0 when talkerParam is not a JSON object. */
    public static long createAudioTalker(String talkerParam) {
        if (talkerParam == null) {
            return 0;
        }
        JSONObject json;
        try {
            json = new JSONObject(talkerParam);
        } catch (JSONException e) {
            return 0;
        }
        long handle = nextHandle.getAndIncrement();
        talkers.put(handle, new Talker(json));
        return handle;
    }

    public static void destroyAudioTalker(long handle) {
        Talker talker = talkers.remove(handle);
        if (talker != null) {
            synchronized (talker) {
                talker.talking = false;
            }
        }
    }

    public static int setListener(long handle, TalkerListener listener) {
        Talker talker = talkers.get(handle);
        if (talker == null) {
            return -1;
        }
        talker.listener = listener;
        return 1;
    }

    /** Returns 1 when the talk starts; the result reaches the listener either way. */
    public static int startTalk(long handle) {
        final Talker talker = talkers.get(handle);
        if (talker == null) {
            return -1;
        }
        final boolean ok = talker.reachable();
        synchronized (talker) {
            talker.talking = ok;
        }
        final int type = talker.resultType();
        final TalkerListener lis = talker.listener;
        if (lis != null) {
            callbacks.execute(() -> {
                if (ok) {
                    if (type != 3) {
                        lis.onTalkResult(type == 0 ? "4" : "1000", type);
                    }
                    lis.onTalkBegan();
                } else if (type != 3) {
                    lis.onTalkResult("-1", type);
                }
            });
        }
        return ok ? 1 : -1;
    }

    public static void stopTalk(long handle) {
        change(handle, talker -> {
            talker.talking = false;
            talker.sound = false;
            talker.sampling = false;
        });
    }

    /** Plays what the device sends; needs a talk going, and then tells the listener it is ready. */
    public static int playSound(long handle) {
        Talker talker = talkers.get(handle);
        if (talker == null) {
            return -1;
        }
        synchronized (talker) {
            if (!talker.talking) {
                return -1;
            }
            talker.sound = true;
        }
        final TalkerListener lis = talker.listener;
        if (lis != null) {
            callbacks.execute(lis::onTalkPlayReady);
        }
        return 1;
    }

    public static int stopSound(long handle) {
        return change(handle, talker -> talker.sound = false) ? 1 : -1;
    }

    public static int startSampleAudio(long handle) {
        Talker talker = talkers.get(handle);
        if (talker == null) {
            return -1;
        }
        synchronized (talker) {
            if (!talker.talking) {
                return -1;
            }
            talker.sampling = true;
        }
        return 1;
    }

    public static int stopSampleAudio(long handle) {
        return change(handle, talker -> talker.sampling = false) ? 1 : -1;
    }

    /** Takes len bytes of data while the talk goes on, and reports the length sent. */
    public static boolean pushMediaData(long handle, int type, byte[] data, int len, boolean softEncode) {
        Talker talker = talkers.get(handle);
        if (talker == null || data == null || len <= 0 || len > data.length) {
            return false;
        }
        synchronized (talker) {
            if (!talker.talking) {
                return false;
            }
            talker.pushedCount++;
        }
        final TalkerListener lis = talker.listener;
        if (lis != null) {
            callbacks.execute(() -> lis.onDataLength(len));
        }
        return true;
    }

    /** Number of pushes a talker has taken. */
    public static long getPushedCount(long handle) {
        Talker talker = talkers.get(handle);
        if (talker == null) {
            return 0;
        }
        synchronized (talker) {
            return talker.pushedCount;
        }
    }

    public static boolean enableTalkVideo(long handle, boolean enable) {
        return change(handle, talker -> talker.video = enable);
    }

    /** True when the talker talks over the stream shared under id. */
    public static boolean isOptHandleOK(long handle, String id) {
        Talker talker = talkers.get(handle);
        return talker != null && id.equals(talker.param.optString("handleKey", ""));
    }

    public static boolean setAudioRecScaling(long handle, float audioScaling) {
        return change(handle, talker -> talker.recScaling = audioScaling);
    }

    public static boolean setSpeechChange(long handle, boolean on, int effect, float tsm) {
        return change(handle, talker -> {
            talker.speechChange = on;
            talker.speechEffect = effect;
            talker.speechTsm = tsm;
        });
    }

    public static boolean setAecEnable(long handle, boolean on) {
        return change(handle, talker -> talker.softAec = on);
    }

    public static boolean setHardwareAecEnable(long handle, boolean on) {
        return change(handle, talker -> talker.hardAec = on);
    }

    public static boolean setAceDebugSavePath(long handle, String savePath) {
        return change(handle, talker -> talker.aceDebugPath = savePath);
    }

    /** Applies a setting to the talker under handle, under its lock; false when there is no such talker. */
    private static boolean change(long handle, java.util.function.Consumer<Talker> setting) {
        Talker talker = talkers.get(handle);
        if (talker == null) {
            return false;
        }
        synchronized (talker) {
            setting.accept(talker);
        }
        return true;
    }

    /** 3 (QUIC) when the talker was given a QUIC address, 1 (relay) otherwise; -1 when unknown. */
    public static int getStreamMode(long handle) {
        Talker talker = talkers.get(handle);
        if (talker == null) {
            return -1;
        }
        return talker.param.optString("quicUrl", "").isEmpty() ? 1 : 3;
    }
}
