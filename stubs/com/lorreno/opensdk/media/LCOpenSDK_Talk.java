// Stand-in for the open-platform SDK's visual talk (com.lorreno.opensdk.media). No audio or video is
// captured, sent or played: it keeps the state its callers set, counts the media pushed to it and
// reports the talk's result to its listener. Int results are 1 on success and -1 when refused.
package com.lorreno.opensdk.media;

public class LCOpenSDK_Talk {
    /** "STOPPED", "LOADING" or "TALKING". */
    public static String talkStatus = "STOPPED";
    private static LCOpenSDK_TalkerListener listener;
    private static boolean sound;
    private static boolean sampling;
    private static long pushedCount;
    private static long pushedBytes;

    public static void setListener(LCOpenSDK_TalkerListener talkerListener) {
        listener = talkerListener;
    }

    /** Talks to the device the parameters name: a device id starts the talk, none fails it. */
    public static synchronized void playVisualTalk(LCOpenSDK_ParamTalk param) {
        talkStatus = "LOADING";
        if (param.deviceId == null || param.deviceId.isEmpty()) {
            talkStatus = "STOPPED";
            report("-1", 99);
            return;
        }
        talkStatus = "TALKING";
        report("1000", 5);
    }

    public static synchronized void stopTalk() {
        talkStatus = "STOPPED";
        sound = false;
        sampling = false;
    }

    private static boolean talking() {
        return "TALKING".equals(talkStatus);
    }

    /** Video goes along with the talk while it is up. */
    public static synchronized boolean enableTalkVideo(boolean enable) {
        return talking();
    }

    public static synchronized int playSound() {
        return (sound = talking()) ? 1 : -1;
    }

    public static synchronized int stopSound() {
        boolean was = sound;
        sound = false;
        return was ? 1 : -1;
    }

    public static synchronized int startSampleAudio() {
        return (sampling = talking()) ? 1 : -1;
    }

    public static synchronized int stopSampleAudio() {
        boolean was = sampling;
        sampling = false;
        return was ? 1 : -1;
    }

    /** Takes media (any type) while talking. */
    public static synchronized boolean pushMediaData(int type, byte[] data, boolean softEncode) {
        if (!talking() || data == null || data.length == 0) {
            return false;
        }
        pushedCount++;
        pushedBytes += data.length;
        return true;
    }

    /** Number of pushes taken. */
    public static synchronized long getPushedCount() {
        return pushedCount;
    }

    /** Bytes taken. */
    public static synchronized long getPushedBytes() {
        return pushedBytes;
    }

    /** True when the comma-separated ability list holds one of abilities. */
    public static boolean hasOneOfAbilitys(String ability, String... abilities) {
        if (ability == null) {
            return false;
        }
        for (String have : ability.split(",")) {
            for (String want : abilities) {
                if (have.trim().equals(want)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void report(String error, int type) {
        LCOpenSDK_TalkerListener l = listener;
        if (l != null) {
            l.onTalkResult(error, type);
        }
    }
}
