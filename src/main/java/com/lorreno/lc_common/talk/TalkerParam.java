/*
 * Builds the JSON configuration that AudioTalker.create passes to the native talker, for one of
 * three talker kinds picked by talkerType: 0 for RTSP, 1 for a direct talk on a login handle, and
 * 2 for DHHTTP. Each constructor sets that type and fills exactly one inner holder object.
 * toJsonString reads only the matching holder, plus the shared audio settings and the stream save
 * directory. The audio settings default to G711U encoding, a 16000 sample rate, 16-bit depth and
 * DHAV packing, and the setters can change them before serialization.
 */
package com.lorreno.lc_common.talk;

import android.os.Environment;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.LCSDK_Utils;

import java.io.File;
import java.util.Locale;

public class TalkerParam {
    /**
     * Codec ids are written unchanged into the JSON as encodeType.
     */
    public static final int AUDIO_ENCODE_G711A = 14;
    public static final int AUDIO_ENCODE_G711U = 22;
    public static final int AUDIO_ENCODE_PCM = 7;

    /**
     * Packing ids are written unchanged into the JSON as packType.
     */
    public static final int AUDIO_PACKET_TYPE_DHAV = 0;
    public static final int AUDIO_PACKET_TYPE_OLD = 1;

    public static final int AUDIO_SAMPLE_RATE_11025 = 11025;
    public static final int AUDIO_SAMPLE_RATE_8000 = 16000;

    public static final int AUDIO_SAMPLE_DEPTH_8 = 8;
    public static final int AUDIO_SAMPLE_DEPTH_16 = 16;

    /**
     * Selects the toJsonString branch; any value other than 0, 1 or 2 makes it return null.
     */
    private int talkerType = 0;
    private int encodeType = AUDIO_ENCODE_G711U;
    private int sampleRate = AUDIO_SAMPLE_RATE_8000;
    private int sampleDepth = AUDIO_SAMPLE_DEPTH_16;
    private int packType = AUDIO_PACKET_TYPE_DHAV;
    /**
     * Filled at construction, but toJsonString calls getStreamSaveDirectory again, so the
     * save-stream flag is read as of serialization time.
     */
    private String streamSaveDirectory = getStreamSaveDirectory();

    private TalkerParam.RTSPTalker rtspTalker = null;
    private TalkerParam.DirectTalker directTalker = null;
    private TalkerParam.DHHttpTalker dhHttpTalker = null;

    /**
     * RTSP with empty user name and password; isTls stays false and requestId and deviceSn stay
     * null.
     */
    public TalkerParam(String url, String url6, int encryptmode, String psk) {
        this.talkerType = 0;
        this.rtspTalker = new RTSPTalker(url, url6, encryptmode, psk, "", "");
    }

    public TalkerParam(String url, String url6, int encryptmode, String psk, String userName, String psw, boolean isTls, String requestId, String deviceSn) {
        this.talkerType = 0;
        this.rtspTalker = new RTSPTalker(url, url6, encryptmode, psk, userName, psw, isTls, requestId, deviceSn);
    }

    /**
     * Direct talk on an existing login handle, talker type 1.
     */
    public TalkerParam(long loginHandle, boolean isTalkWithChannel, int channel, boolean isAutoDecideParam) {
        this.talkerType = 1;
        this.directTalker = new DirectTalker(loginHandle, isTalkWithChannel, channel, isAutoDecideParam);
    }

    /**
     * Full DHHTTP setup; the holder turns a null quicUrl or quicUrlV6 into an empty string.
     */
    public TalkerParam(String url, String quicUrl, String urlV6, String quicUrlV6, int encryptmode, String psk, String userName, String psw,
                       int sharedLinkMode, String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey, VideoSampleCfg videoSampleCfg) {
        this.talkerType = 2;
        this.dhHttpTalker = new DHHttpTalker(url, quicUrl, urlV6, quicUrlV6, encryptmode, psk, userName, psw,
                sharedLinkMode, handleKey, isTls, requestId, deviceSn, wsseKey, videoSampleCfg);
    }

    /**
     * DHHTTP that relies on sharedLinkMode and handleKey, with empty url, psk and credentials,
     * encryption 0 and isTls false.
     */
    public TalkerParam(int sharedLinkMode, String handleKey, String talkType, VideoSampleCfg videoSampleCfg) {
        this.talkerType = 2;
        this.dhHttpTalker = new DHHttpTalker("", "", 0, "", "", "",
                sharedLinkMode, handleKey, talkType, videoSampleCfg);
    }

    /**
     * DHHTTP talk of the open platform (LCSDK_Talk.startOPSDTalk): no IPv6 or QUIC address, and
     * talkType is written into the JSON.
     */
    public TalkerParam(String url, int encryptmode, String psk, String userName, String psw, int sharedLinkMode,
                       String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey, String talkType) {
        // Delegates with an empty quicUrl and no video sampling config, so videoSampleEnable stays
        // false.
        this(url, encryptmode, psk, userName, psw, sharedLinkMode, handleKey, isTls, requestId, deviceSn, wsseKey,
                talkType, "", null);
    }

    public TalkerParam(String url, int encryptmode, String psk, String userName, String psw, int sharedLinkMode,
                       String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey, String talkType,
                       String quicUrl, VideoSampleCfg videoSampleCfg) {
        // Passes a null urlV6 and an empty quicUrlV6. talkType is set afterwards because the
        // 15-argument holder constructor has no talkType argument.
        this(url, quicUrl, null, "", encryptmode, psk, userName, psw, sharedLinkMode, handleKey, isTls, requestId,
                deviceSn, wsseKey, videoSampleCfg);
        this.dhHttpTalker.talkType = talkType;
    }

    /**
     * Unshared open-platform talk to the address found: DHHTTP (isDHSP) or RTSP.
     */
    public TalkerParam(boolean isDHSP, String url, int encryptmode, String psk, String deviceSn, String userName,
                       String psw, boolean isTls) {
        // In the RTSP branch talkerType keeps its field default of 0.
        if (isDHSP) {
            this.talkerType = 2;
            this.dhHttpTalker = new DHHttpTalker(url, "", null, "", encryptmode, psk, userName, psw, 0, "", isTls, "",
                    deviceSn, "", null);
        } else {
            this.rtspTalker = new RTSPTalker(url, null, encryptmode, psk, userName, psw, isTls, "", deviceSn);
        }
    }

    /**
     * Always builds the RTSP form by passing isDHSP as false.
     */
    public TalkerParam(String url, int encryptmode, String psk, String deviceSn, String userName, String psw,
                       boolean isTls) {
        this(false, url, encryptmode, psk, deviceSn, userName, psw, isTls);
    }

    public int getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleDepth() {
        return sampleDepth;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    /**
     * Returns the public Downloads path with a separator appended, so ".../Download" becomes
     * ".../Download/". When the save-stream flag is off it returns an empty string.
     */
    private String getStreamSaveDirectory() {
        if (LCSDK_Utils.getSaveStreamFlag()) {
            String ret = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            return ret + File.separator;
        } else {
            return "";
        }
    }

    /**
     * Backslashes are doubled before quotes are escaped. Reversing the order would double the
     * backslash added for each quote. Example: a"b\ becomes a"b\\ and then a\"b\\. A null input
     * stays null.
     */
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Builds the JSON with String.format under Locale.US, so the %d fields are always written with
     * ASCII digits. A null String argument is written as the text null, and inside quotes it
     * becomes "null".
     */
    public String toJsonString() {
        String params = null;
        if (talkerType == 0) {
            params = String.format(Locale.US, "{\"talkerType\":%d,\"isEncrypt\":%d,\"isTls\":%b," +
                            "\"psk\":\"%s\",\"url\":\"%s\",\"encodeType\":%d,\"packType\":%d,\"streamSaveDirectory\":\"%s\",\"sampleDepth\":%d,\"sampleRate\":%d," +
                            "\"userName\":\"%s\",\"psw\":\"%s\",\"requestId\":\"%s\",\"deviceSn\":\"%s\"}",
                    talkerType, rtspTalker.encryptMode, rtspTalker.isTls, rtspTalker.psk, rtspTalker.url, getEncodeType(), getPackType(),
                    getStreamSaveDirectory(), getSampleDepth(), getSampleRate(),
                    escapeJson(rtspTalker.userName), escapeJson(rtspTalker.psw), rtspTalker.requestId, rtspTalker.deviceSn);
        } else if (talkerType == 1) {
            // loginHandle is converted with String.valueOf and written as a quoted string, while
            // channel is a bare number.
            params = String.format(Locale.US, "{\"talkerType\":%d,\"loginHandle\":\"%s\",\"isTalkWithChannel\":%b," +
                            "\"channel\":%d,\"isAutoDecideParam\":%b,\"encodeType\":%d,\"packType\":%d,\"streamSaveDirectory\":\"%s\"," +
                            "\"sampleDepth\":%d,\"sampleRate\":%d}",
                    talkerType, String.valueOf(directTalker.loginHandle), directTalker.isTalkWithChannel, directTalker.channel, directTalker.isAutoDecideParam,
                    getEncodeType(), getPackType(),
                    getStreamSaveDirectory(), getSampleDepth(), getSampleRate());
        } else if (talkerType == 2) {
            // videoSampleCfg is inserted unquoted from its toString() and is expected to be a JSON
            // object; when it is null, {} is written. Only userName and psw are escaped, so the
            // other string fields go into the JSON as they are.
            params = String.format(Locale.US, "{\"talkerType\":%d,\"isEncrypt\":%d,\"isTls\":%b," +
                            "\"psk\":\"%s\",\"url\":\"%s\",\"quicUrl\":\"%s\",\"encodeType\":%d,\"packType\":%d,\"streamSaveDirectory\":\"%s\",\"sampleDepth\":%d,\"sampleRate\":%d," +
                            "\"userName\":\"%s\",\"psw\":\"%s\",\"talkType\":\"%s\",\"wsseKey\":\"%s\"," +
                            "\"sharedLinkMode\":%d,\"handleKey\":\"%s\",\"requestId\":\"%s\",\"videoSampleEnable\":%b,\"videoSampleCfg\":%s,\"deviceSn\":\"%s\"}",
                    talkerType, dhHttpTalker.encryptMode, dhHttpTalker.isTls, dhHttpTalker.psk, dhHttpTalker.url, dhHttpTalker.quicUrl, getEncodeType(), getPackType(),
                    getStreamSaveDirectory(), getSampleDepth(), getSampleRate(),
                    escapeJson(dhHttpTalker.userName), escapeJson(dhHttpTalker.psw), dhHttpTalker.talkType, dhHttpTalker.wsseKey, dhHttpTalker.sharedLinkMode,
                    dhHttpTalker.handleKey, dhHttpTalker.requestId, dhHttpTalker.videoSampleEnable, dhHttpTalker.videoSampleCfg == null ? "{}" : dhHttpTalker.videoSampleCfg.toString(), dhHttpTalker.deviceSn);
        }
        // The JSON carries psk, password and wsse key, so only the talker type is logged
        LCLogger.d("LCSDK TalkerParam : ", "talkerType:" + talkerType);
        // Null when talkerType matched none of the branches.
        return params;
    }

    /**
     * Non-static inner holder, so it can only be built through an enclosing TalkerParam;
     * toJsonString reads its private fields directly.
     */
    public class DirectTalker {
        private long loginHandle;
        private boolean isTalkWithChannel = false;
        private int channel = 0;
        private boolean isAutoDecideParam = false;

        DirectTalker(long loginHandle, boolean isTalkWithChannel, int channel, boolean isAutoDecideParam) {
            this.loginHandle = loginHandle;
            this.isTalkWithChannel = isTalkWithChannel;
            this.channel = channel;
            this.isAutoDecideParam = isAutoDecideParam;
        }
    }

    public class RTSPTalker {
        private int encryptMode = 0;
        private String url;
        private String urlV6;//V6域名
        private String psk;
        private String userName;
        private String psw;
        boolean isTls = false;
        private String requestId;
        String deviceSn;

        /**
         * Leaves isTls false and requestId and deviceSn null; they appear in the JSON as false and
         * "null".
         */
        RTSPTalker(String url, String urlV6, int encryptmode, String psk, String userName, String psw) {
            this.url = url;
            this.urlV6 = urlV6;
            this.encryptMode = encryptmode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
        }

        RTSPTalker(String url, String urlV6, int encryptmode, String psk, String userName, String psw, boolean isTls, String requestId, String deviceSn) {
            this.url = url;
            this.urlV6 = urlV6;
            this.encryptMode = encryptmode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
            this.isTls = isTls;
            this.requestId = requestId;
            this.deviceSn = deviceSn;
        }
    }

    /**
     * Holds the DHHTTP settings; quicUrl and quicUrlV6 start as empty strings so that they are
     * never null unless a constructor assigns null.
     */
    public class DHHttpTalker {
        private int encryptMode = 0;
        private String url;
        private String urlV6;//V6域名
        private String quicUrl="";//QUIC TLS 地址
        private String quicUrlV6 ="";//QUIC TLS V6地址
        private String psk;
        private String userName;
        private String psw;
        private String talkType;

        private VideoSampleCfg videoSampleCfg;
        private boolean videoSampleEnable = false;

        private int sharedLinkMode = 0;
        private String handleKey;
        private String wsseKey;
        boolean isTls = false;
        private String requestId;
        private String deviceSn;

        /**
         * Passing any non-null videoSampleCfg turns videoSampleEnable on. The null checks keep the
         * empty-string defaults for the two QUIC addresses.
         */
        public DHHttpTalker(String url, String quicUrl, String urlV6, String quicUrlV6, int encryptmode, String psk, String userName, String psw,
                            int sharedLinkMode, String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey, VideoSampleCfg videoSampleCfg) {
            this.videoSampleCfg = videoSampleCfg;
            if (videoSampleCfg != null) {
                this.videoSampleEnable = true;
            }
            this.url = url;
            if (quicUrl != null) {
                this.quicUrl = quicUrl;
            }
            this.urlV6 = urlV6;
            if (quicUrlV6 != null) {
                this.quicUrlV6 = quicUrlV6;
            }
            this.encryptMode = encryptmode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.isTls = isTls;
            this.requestId = requestId;
            this.deviceSn = deviceSn;
            this.wsseKey = wsseKey;
        }

        /**
         * quicUrl keeps its empty default and isTls stays false, while requestId, deviceSn and
         * wsseKey stay null.
         */
        public DHHttpTalker(String url, String urlV6, int encryptmode, String psk, String userName, String psw,
                            int sharedLinkMode, String handleKey, String talkType, VideoSampleCfg videoSampleCfg) {
            this.videoSampleCfg = videoSampleCfg;
            if (videoSampleCfg != null) {
                this.videoSampleEnable = true;
            }
            this.url = url;
            this.urlV6 = urlV6;
            this.encryptMode = encryptmode;
            this.psk = psk;
            this.userName = userName;
            this.psw = psw;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.talkType = talkType;
        }
    }

}
