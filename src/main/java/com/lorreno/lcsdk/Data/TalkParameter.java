/*
 * Keeps the settings of one talk session so the same instance can later build the talker or
 * restart the session. One of the two save methods fills it, and each call overwrites the fields
 * the two have in common. The DHHTTP save also sets the fields only that transport has (shared
 * link, WSSE key, proxy server, QUIC, video sample config and the fallback encryption mode). The
 * RTSP save resets those to 0, false or null. useSecondaryEncryptMode then changes only the
 * encryption mode the getters report.
 */
package com.lorreno.lcsdk.Data;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.talk.VideoSampleCfg;

/**
 * The parameters of the current talk session, saved when it starts, so that the talker can be
 * built once its address arrives and the session can be started again with the secondary
 * encryption mode.
 */
public class TalkParameter {
    /**
     * true after saveDHHTTPTalkParameter and false after saveRTSPTalkParameter, so it tells which
     * of the two saves ran last.
     */
    private boolean isOPT;
    private String deviceSn = "";
    private int channelId;
    private String bindDid = "";
    private String bindPid = "";
    private int bindCid;
    private String userName;
    private String psw;
    private String deviceType;
    private String talkType = "";
    private int subType;
    private int encryptMode;
    /**
     * Only saveDHHTTPTalkParameter writes this. After an RTSP save it keeps whatever the last
     * DHHTTP save stored, or 0 if none ran.
     */
    private int encryptMode_2;
    private String psk;
    private boolean forceMts;
    private long context;
    private int sharedLinkMode;
    private boolean isSharedLink;
    private boolean isTls;
    private String requestId = "";
    private boolean isAudioEncode;
    private String wsseKey;
    private ProxySeverParameter serverParameter;
    private boolean isAssistInfo;
    private String devicePid = "";
    private IotManager iotManager;
    private String quic;
    private VideoSampleCfg videoSampleCfg;
    private String handleKey;

    /** A DHHTTP (OPT) session; encryptMode2 is the mode to fall back to. */
    public void saveDHHTTPTalkParameter(String deviceSn, int channelId, String bindDid, String bindPid, int bindCid,
                                        String userName, String psw, String deviceType, String talkType, int subType,
                                        int encryptMode1, int encryptMode2, String psk, boolean forceMts, long context,
                                        int sharedLinkMode, boolean isTls, String requestId, boolean isAudioEncode,
                                        String wsseKey, ProxySeverParameter serverParameter, boolean isAssistInfo,
                                        String devicePid, IotManager iotManager, String quic, VideoSampleCfg videoSampleCfg) {
        // The fields both transports share go through save first. The lines after it then set the
        // DHHTTP-only fields and mark the session as OPT.
        save(deviceSn, channelId, bindDid, bindPid, bindCid, userName, psw, deviceType, talkType, subType, encryptMode1,
                psk, forceMts, context, isTls, requestId, isAudioEncode, isAssistInfo, devicePid, iotManager);
        this.isOPT = true;
        this.encryptMode_2 = encryptMode2;
        this.sharedLinkMode = sharedLinkMode;
        // Derived from the mode rather than passed in: sharedLinkMode 0 gives false, and any other
        // value (1, 2, -1) gives true.
        this.isSharedLink = sharedLinkMode != 0;
        this.wsseKey = wsseKey;
        this.serverParameter = serverParameter;
        this.quic = quic;
        this.videoSampleCfg = videoSampleCfg;
    }

    /** An RTSP session: no shared link, no secondary mode of its own. */
    public void saveRTSPTalkParameter(String deviceSn, int channelId, String bindDid, String bindPid, int bindCid,
                                      String userName, String psw, String deviceType, String talkType, boolean isAudioEncode,
                                      int subType, int encryptMode, String psk, boolean forceMts, long context, boolean isTls,
                                      String requestId, boolean isAssistInfo, String devicePid, IotManager iotManager) {
        // The shared arguments are the same as in the DHHTTP save, but this method takes
        // isAudioEncode right after talkType. Callers must follow this signature's order, not the
        // other one's.
        save(deviceSn, channelId, bindDid, bindPid, bindCid, userName, psw, deviceType, talkType, subType, encryptMode,
                psk, forceMts, context, isTls, requestId, isAudioEncode, isAssistInfo, devicePid, iotManager);
        // Resetting the DHHTTP-only fields keeps values from an earlier DHHTTP session out of an
        // RTSP session that reuses this object. encryptMode_2 is the one such field left as it
        // was.
        this.isOPT = false;
        this.sharedLinkMode = 0;
        this.isSharedLink = false;
        this.wsseKey = null;
        this.serverParameter = null;
        this.quic = null;
        this.videoSampleCfg = null;
    }

    /**
     * Plain assignment of every shared field, with no null checks. A null String passed here
     * replaces the empty-string default, so the getters can then return null.
     */
    private void save(String deviceSn, int channelId, String bindDid, String bindPid, int bindCid, String userName,
                      String psw, String deviceType, String talkType, int subType, int encryptMode, String psk,
                      boolean forceMts, long context, boolean isTls, String requestId, boolean isAudioEncode,
                      boolean isAssistInfo, String devicePid, IotManager iotManager) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.bindDid = bindDid;
        this.bindPid = bindPid;
        this.bindCid = bindCid;
        this.userName = userName;
        this.psw = psw;
        this.deviceType = deviceType;
        this.talkType = talkType;
        this.subType = subType;
        this.encryptMode = encryptMode;
        this.psk = psk;
        this.forceMts = forceMts;
        this.context = context;
        this.isTls = isTls;
        this.requestId = requestId;
        this.isAudioEncode = isAudioEncode;
        this.isAssistInfo = isAssistInfo;
        this.devicePid = devicePid;
        this.iotManager = iotManager;
    }

    /** Continues with the fallback encryption mode. */
    public void useSecondaryEncryptMode() {
        // Overwrites the current mode and does not keep the old one, so a session cannot switch
        // back afterwards. Calling this twice has the same effect as calling it once.
        encryptMode = encryptMode_2;
    }

    public String devicePid() {
        return devicePid;
    }

    public boolean isOPT() {
        return isOPT;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPsw() {
        return psw;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getTalkType() {
        return talkType;
    }

    public int getSubType() {
        return subType;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public int getEncryptMode_2() {
        return encryptMode_2;
    }

    public String getPsk() {
        return psk;
    }

    public boolean getForceMts() {
        return forceMts;
    }

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public boolean isSharedLink() {
        return isSharedLink;
    }

    public boolean isTls() {
        return isTls;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isAudioEncode() {
        return isAudioEncode;
    }

    public String getWsseKey() {
        return wsseKey;
    }

    public ProxySeverParameter getServerParameter() {
        return serverParameter;
    }

    public boolean isAssistInfo() {
        return isAssistInfo;
    }

    public IotManager getIotManager() {
        return iotManager;
    }

    public String getQuic() {
        return quic;
    }

    public VideoSampleCfg getVideoSampleCfg() {
        return videoSampleCfg;
    }

    /** The key of a shared talk link; no save sets it. */
    public String getHandleKey() {
        return handleKey;
    }
}
