/*
 * Resolves the address for a two-way audio talk session on a background thread and reports
 * progress and results only through the caller's Handler. Each entry point first tries to get a
 * local P2P port from GetTalkP2PUrlTask through CustomExecutor. If a port arrives in time, it
 * builds a loopback URL with getRtspTalkUrl or getDHHTTPTalkUrl. Otherwise it falls back to a
 * relay (MTS) URL task. Along the way it writes link type and status codes into the AudioTalker's
 * AnalysisData. The receiver tells the outcomes apart by message what: 1 for a P2P URL, 0 for a
 * relay URL or failure, and LogEventStatus values for the stage events.
 */
package com.lorreno.lcsdk.utils;

import android.os.Handler;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.talk.AudioTalker;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.GetTalkDHHttpUrlTask;
import com.lorreno.lcsdk.rest.GetTalkP2PUrlTask;
import com.lorreno.lcsdk.rest.GetTalkRestUrlTask;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TalkUtils {

    private static final String tag = "LCSDK";

    // 获取p2p的传输通道
    public static final int TYPE_MTS = 0;
    public static final int TYPE_P2P = 1;

    /**
     * Returns at once; all work runs on a new thread. The Handler receives getP2PPortBegin first.
     * Then either getP2PPortOK followed by what 1 with the RTSP URL string, or getP2PPortFail and
     * getMTSUrlBegin followed by what 0 with the relay URL string. If an exception occurs, it
     * receives getMTSUrlFail and then what 0 with a null object.
     */
    public static void getRTSPTalkUrl(final String deviceSn, final int channelId, final String bindDid, final String bindPid, final int bindCid, final int subType, final int encryptMode, final boolean forceMts, final String deviceType, final String talkType, final long context, final Handler handler, final boolean isAudioEncode, final boolean isTls, final String requestId, final ProxySeverParameter severParameter, final AudioTalker audioTalker, final boolean isAssistInfo, final String devicePid, final IotManager iotManager) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                GetTalkP2PUrlTask p2pTask = new GetTalkP2PUrlTask(deviceSn, channelId, context, devicePid);
                Future<Integer> p2pResult = null;
                // With forceMts the P2P task is never submitted, so p2pResult stays null, p2pPort
                // stays 0, and control always takes the relay branch.
                if (!forceMts) {
                    p2pResult = CustomExecutor.getInstance().submit(p2pTask);
                } else {
                    audioTalker.getAnalysisData().setLink(AnalysisData.LinkType.MTS.toString());
                }
                // The begin event is posted even when P2P was skipped because of forceMts.
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue()).sendToTarget();
                int p2pPort = 0;
                try {
                    boolean isRelay = LCSDK_Login.getInstance().isRelay();
                    // The wait is 5000 ms in relay mode and only 50 ms otherwise. A timeout,
                    // interrupt or task failure falls into the empty catch below and leaves
                    // p2pPort at 0, which selects the relay fallback.
                    if (p2pResult != null) {
                        if (isRelay) {
                            p2pPort = p2pResult.get(5000, TimeUnit.MILLISECONDS);
                        } else {
                            p2pPort = p2pResult.get(50, TimeUnit.MILLISECONDS);
                        }
                    }
                } catch (Exception e) {

                }

                try {
                    LCLogger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
                    // State and count are read whether or not get succeeded, so after a timeout
                    // they hold whatever the P2P task had recorded by that moment.
                    int p2pInfoStatCode = p2pTask.getP2pState();
                    int p2pInfoNatCt = p2pTask.getP2pCount();
                    audioTalker.getAnalysisData().setP2pInfoStatCode(p2pInfoStatCode);
                    audioTalker.getAnalysisData().setP2pInfoNattCt(p2pInfoNatCt);

                    if (p2pPort > 0) {
                        // 能走p2p直接回调，
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue()).sendToTarget();
                        String p2pUrl = getRtspTalkUrl(p2pPort, channelId, subType, encryptMode, deviceType, isAssistInfo);
                        // Message what 1 marks a P2P result; arg1 and arg2 both carry the RTSP
                        // ordinal (0), and obj is the URL string.
                        handler.obtainMessage(1, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), p2pUrl).sendToTarget();
                        // The link type recorded here replaces any MTS value that was set earlier.
                        int linkType = LoginManager.getInstance().getP2PLinkType(deviceSn, devicePid);
                        audioTalker.getAnalysisData().setLink(AnalysisData.LinkType.init(linkType).toString());
                        LCLogger.d(tag, "LCSDK_Talk p2pUrl     :" + p2pUrl);
                    } else {
                        // 获取播放转发的地址
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue()).sendToTarget();
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue()).sendToTarget();
                        GetTalkRestUrlTask mtsTask = new GetTalkRestUrlTask(deviceSn, channelId, bindDid, bindPid, bindCid, subType, encryptMode, deviceType, talkType, isAudioEncode, isTls, requestId, severParameter, isAssistInfo, devicePid, 0, iotManager);
                        Future<URLData> restResult = CustomExecutor.getInstance().submit(mtsTask);
                        // Blocks for at most 10 seconds. A TimeoutException or ExecutionException
                        // skips to the catch below, which reports getMTSUrlFail and a null result.
                        URLData rtspUrl = restResult.get(10, TimeUnit.SECONDS);
                        // getMTSUrlOK carries the whole URLData. The status code is 0 only when a
                        // URL string is present and -1 otherwise.
                        if (rtspUrl != null) {
                            if (rtspUrl.getUrl() != null) {
                                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(), rtspUrl).sendToTarget();
                                audioTalker.getAnalysisData().setLink(AnalysisData.LinkType.MTS.toString());
                                audioTalker.getAnalysisData().setMtsInfoStatCode(0);
                            } else {
                                audioTalker.getAnalysisData().setMtsInfoStatCode(-1);
                            }
                        } else {
                            audioTalker.getAnalysisData().setMtsInfoStatCode(-1);
                        }
                        LCLogger.d(tag, "LCSDK_Talk rtspUrl  :" + (rtspUrl != null ? rtspUrl.getUrl() : null));
                        // Sent whether or not the URL is null, so the receiver must handle a null
                        // obj on what 0.
                        handler.obtainMessage(0, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), rtspUrl != null ? rtspUrl.getUrl() : null).sendToTarget();
                    }
                } catch (Exception e) {
                    // Every failure path ends with a what 0 message carrying null. The receiver
                    // therefore always gets a final result message after the begin event.
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
                    LCLogger.d(tag, "receive an exception" + e.toString());
                    handler.obtainMessage(0, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(), null).sendToTarget();
                    e.printStackTrace();
                }
            }
        };

        // A new plain thread is created per call rather than using CustomExecutor, so the outer
        // wait never takes an executor slot away from the tasks it waits on.
        Thread thread = new Thread(task);
        thread.start();
    }


    public final static int PROTOCOL_DHHTTP = 6;
    public final static int PROTOCOL_RTSP = 1;
    public final static int PROTOCOL_HLS = 2;
    public final static int PROTOCOL_NETSDK = 3;
    public final static int PROTOCOL_LOCAL = 4;
    public final static int PROTOCOL_P2P = 5;

    public final static int USE_SIGNAL_LINK = 0;
    public final static int USE_SHARE_MAIN_LINK = 1;
    public final static int USE_SHARE_SUB_LINK = 2;

    /**
     * The ordinals (RTSP 0, DHHTTP 1) travel as arg1 and arg2 in Handler messages, so reordering
     * the constants changes what receivers see. request holds the protocol name string passed to
     * each constant.
     */
    public enum TalkProType {
        RTSP("RTSP"),
        DHHTTP("RTSV1");
        private String request;

        private TalkProType(String type) {
            request = type;
        }

        public String getRequest() {
            return request;
        }
    }

    /**
     * Follows the same P2P-then-relay flow and the same message scheme as getRTSPTalkUrl, but the
     * P2P task is keyed by session, and URLs are built and sent only when talkProType is DHHTTP.
     * On the relay path the what 0 message carries the whole URLData object, not a string.
     */
    public static void getDHHTTPTalkUrl(final String deviceSn, final int channelId, final String bindDid, final String bindPid, final int bindCid, final int subType, final int encryptMode,
                                      final boolean forceMts, final String deviceType, final String talkType, final long context, final Handler handler, final TalkProType talkProType, final boolean isSharedLink,
                                      final boolean isAudioEncode, final boolean isTls, final String requestId, final ProxySeverParameter severParameter,
                                      final AudioTalker audioTalker, final boolean isAssistInfo, final String session, final IotManager iotManager, final String mIsQuic) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                GetTalkP2PUrlTask p2pTask = new GetTalkP2PUrlTask(deviceSn, channelId, context, session);
                Future<Integer> p2pResult = null;
                if (!forceMts) {
                    p2pResult = CustomExecutor.getInstance().submit(p2pTask);
                } else {
                    audioTalker.getAnalysisData().setLink(AnalysisData.LinkType.MTS.toString());
                }
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue()).sendToTarget();

                int p2pPort = 0;
                try {
                    boolean isRelay = LCSDK_Login.getInstance().isRelay();
                    if (p2pResult != null) {
                        if (isRelay) {
                            p2pPort = p2pResult.get(5000, TimeUnit.MILLISECONDS);
                        } else {
                            p2pPort = p2pResult.get(50, TimeUnit.MILLISECONDS);
                        }
                    }
                } catch (Exception e) {

                }

                try {
                    LCLogger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
                    int p2pInfoStatCode = p2pTask.getP2pState();
                    int p2pInfoNattCt = p2pTask.getP2pCount();
                    audioTalker.getAnalysisData().setP2pInfoStatCode(p2pInfoStatCode);
                    audioTalker.getAnalysisData().setP2pInfoNattCt(p2pInfoNattCt);
                    // When P2P succeeds but talkProType is not DHHTTP, no what 1 message is sent;
                    // dhHttpP2pUrl stays empty and is only logged.
                    if (p2pPort > 0) {
                        // 能走p2p直接回调，
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue()).sendToTarget();
                        String dhHttpP2pUrl = "";
                        if (TalkProType.DHHTTP == talkProType) {
                            dhHttpP2pUrl = getDHHTTPTalkUrl(p2pPort, channelId, subType, encryptMode, deviceType, talkType, isSharedLink, isAssistInfo);
                            LCLogger.d(tag, "LCSDK_Talk dhHttpP2pUrl :" + dhHttpP2pUrl);
                            handler.obtainMessage(1, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(), dhHttpP2pUrl).sendToTarget();
                        }
                        int linkType = LoginManager.getInstance().getP2PLinkType(deviceSn, session);
                        audioTalker.getAnalysisData().setLink(AnalysisData.LinkType.init(linkType).toString());
                        LCLogger.d(tag, "LCSDK_Talk p2pUrl     :" + dhHttpP2pUrl);
                    } else {
                        // 获取播放转发URL
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue()).sendToTarget();
                        handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue()).sendToTarget();

                        // For any other talkProType the fallback posts only the P2P-fail and
                        // MTS-begin events and no what 0 result.
                        if (TalkProType.DHHTTP == talkProType) {
                            GetTalkDHHttpUrlTask dhHttpTalkTask = new GetTalkDHHttpUrlTask(deviceSn, channelId, subType, encryptMode,
                                    deviceType, talkType, isSharedLink, isAudioEncode, isTls, requestId, severParameter,
                                    isAssistInfo, session, bindDid, bindPid, bindCid, 1, iotManager,mIsQuic);
                            Future<URLData> dhHttpUrlData = CustomExecutor.getInstance().submit(dhHttpTalkTask);
                            URLData dhhttpUrl = dhHttpUrlData.get(10, TimeUnit.SECONDS);
                            if (dhhttpUrl != null) {
                                // Success needs either the plain URL or the QUIC URL, because a
                                // QUIC-only response is also usable.
                                if (dhhttpUrl.getUrl() != null || dhhttpUrl.getQuic_url() != null) {
                                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(), dhhttpUrl).sendToTarget();
                                    audioTalker.getAnalysisData().setLink(AnalysisData.LinkType.MTS.toString());
                                    audioTalker.getAnalysisData().setMtsInfoStatCode(0);
                                } else {
                                    audioTalker.getAnalysisData().setMtsInfoStatCode(-1);
                                }
                            } else {
                                audioTalker.getAnalysisData().setMtsInfoStatCode(-1);
                            }
                            LCLogger.d(tag, "LCSDK_Talk dhHttpUrl :" + (dhhttpUrl != null ? dhhttpUrl.getUrl() : null));
                            // obj is the URLData itself, so the receiver can choose between getUrl
                            // and getQuic_url.
                            handler.obtainMessage(0, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(), dhhttpUrl).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
                    LCLogger.e(tag, "receive an exception" + e.toString());
                    // As in the RTSP method, a failure still ends with a what 0 result, here with
                    // a null object and DHHTTP ordinals.
                    handler.obtainMessage(0, TalkProType.DHHTTP.ordinal(), TalkProType.DHHTTP.ordinal(), null).sendToTarget();
                    e.printStackTrace();
                }
            }
        };

        Thread thread = new Thread(task);
        thread.start();
    }

    public static String getRtspTalkUrl(int port, int channelId, int subtype, int encrypt, String deviceType, boolean isAssistInfo) {
        // rtsp://127.0.0.1:1234/cam/realmonitor?channel=1&subtype=0
        StringBuilder sb = new StringBuilder("rtsp://127.0.0.1:");
        sb.append(port);
        // channelId is zero-based in the caller and one-based in the URL, hence the +1.
        sb.append("/cam/realmonitor?channel=" + (channelId + 1) + "&subtype=" + subtype);
        // only encrypt modes 1, 3 and 4 are put into the URL
        if (encrypt == 1 || encrypt == 3 || encrypt == 4) {
            sb.append("&encrypt=" + encrypt);
        }

        // Calling equals on the literal makes a null deviceType simply skip the level parameter.
        if ("channel".equals(deviceType)) {
            sb.append("&level=" + 2);
        }

        sb.append(isAssistInfo ? "&proto=Private3" : "");

        return sb.toString();
    }

    public static String getDHHTTPTalkUrl(int port, int channelId, int subtype, int encrypt, String deviceType,
                                                   String talkType, boolean isSharedLink, boolean isAssistInfo) {
        // Converts to one-based numbering; reassigning the parameter does not affect the caller.
        channelId = channelId + 1;
        StringBuilder sb = new StringBuilder("127.0.0.1:");
        sb.append(port);
        // A shared link selects the visualtalk.xav path; otherwise talk.xav is used. The query
        // parameters are the same either way.
        if (isSharedLink) {
            sb.append("/live/visualtalk.xav?channel=" + channelId + "&subtype=" + subtype);
        } else {
            sb.append("/live/talk.xav?channel=" + channelId + "&subtype=" + subtype);
        }

        // encrypt mode 1 is sent as 2; modes 3 and 4 are passed on unchanged
        if (encrypt == 1) {
            sb.append("&encrypt=" + 2);
        } else if (encrypt == 3 || encrypt == 4) {
            sb.append("&encrypt=" + encrypt);
        }

        if ("channel".equals(deviceType)) {
            sb.append("&level=" + 2);
        }

        // talkType is appended as is, without encoding, so a null value becomes the text "null".
        sb.append("&talktype=" + talkType);
        sb.append(isAssistInfo ? "&proto=Private3" : "");

        return sb.toString();
    }
}
