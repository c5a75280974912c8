/*
 * Plays one stream at a time per window and routes every asynchronous address answer back to the
 * play that asked for it. A play call first builds the stream JSON, then begin stores it as the
 * pending stream and bumps mPlayReqTag. Next it either starts at once or fires a request whose
 * answer comes back through mHandler to onUrlMessage. There the answer's arg2 must equal the
 * current tag, and start removes the pending stream before calling playAsync. That makes each
 * pending stream start at most once, and every later answer for the same tag is ignored. begin,
 * stopAsyncEx and the check-and-take step in start all lock on this window, so a new play or a
 * stop always wins over an answer still in flight. mCurStreamMode is set only after a request
 * answer led to a successful start.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lorreno.common.ShareMediaLink.NativeShareLink;
import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.play.IPlayListener;
import com.lorreno.lc_common.play.MediaPlayWindow;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lc_common.rest.client.api.GetCloudDiskUrlById_inside;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;
import com.lorreno.lcsdk.Data.AnalysisData;
import com.lorreno.lcsdk.Data.LogEvent;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.rest.DevPasswordAPI;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.Utils;
import com.lorreno.opensdk.utils.LCOpenSDK_DeviceInfo_Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player of one play window. Each play call resolves the stream's address (P2P port or
 * relay URL through PlayWindowUtils, cloud records through RestApi, NetSDK logins through Login),
 * then hands the stream description (JSON: "url", "streamType" (a PlayWindowUtils.PROTOCOL_*),
 * credentials, encryption and what the kind of stream needs) to the engine with playAsync. The
 * engine's callbacks, and the failures of the address requests (type 99), reach the
 * LCSDK_PlayListener it was given with the window's index; the steps of the requests go to
 * onStreamLogInfo. A new play or a stop drops the answers of requests still under way.
 */
public class LCSDK_PlayWindow extends MediaPlayWindow {
    private static final String TAG = "LCSDK_PlayWindow";
    /** Failure of an address request (or of a play token), as onPlayerResult's type. */
    public static final int RESULT_TYPE_REQUEST = 99;
    /** Failure of a NetSDK login, as onPlayerResult's type; the code is Login's error number. */
    public static final int RESULT_TYPE_NETSDK = 3;
    /** A play token that could not be read. */
    public static final String CODE_BAD_PLAY_TOKEN = "-1003";

    /**
     * Final, and added to every listener call made from this class, so the app can tell several
     * windows apart.
     */
    private final int mIndex;
    /**
     * Bound to the main looper, so every request answer and log step reaches onUrlMessage on the
     * main thread, one message at a time.
     */
    private final Handler mHandler = new UrlHandler(this);
    /**
     * Each use first copies this into a local, so the null check and the call see the same
     * listener even if setPlayListener changes it in between.
     */
    private LCSDK_PlayListener mListener;
    /** Tags the requests of the current play; answers with another tag are dropped. */
    private int mPlayReqTag = 0;
    /** The stream the address is being resolved for; the address completes it. */
    private JSONObject mPendingStream;
    /**
     * Used only in the log line of start; it has no effect on playback.
     */
    private int mPendingType;
    /**
     * Set by stream() and used as the third argument when the credentials in a TYPE_DEV_PASSWORD
     * answer are decoded. Plays that do not call stream() keep the previous device's value.
     */
    private String mDeviceSn = "";
    /**
     * A new id on each begin. It goes into the stream JSON and to the address request, and it is
     * the requestId of every log event sent to onStreamLogInfo.
     */
    private String mRequestId = "";
    private int mEncryptMode;
    /** 0 P2P, 1 relay (MTS), 3 relay over QUIC, -1 none yet. */
    private int mCurStreamMode = -1;
    /**
     * begin swaps in a new instance and hands it to the request to fill, so getAnalysisData after
     * a new play returns the new play's statistics, never the old ones.
     */
    private AnalysisData mAnalysisData = new AnalysisData();
    /**
     * Always the compatible handler mode; its toString is the login type that getDHHandle
     * receives.
     */
    private final LCSDK_StatusCode.DHSTREAM_HANDLER_MODE mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT;

    public LCSDK_PlayWindow() {
        // Without an index the callbacks carry 0.
        this(0);
    }

    /**
     * @param index the index the listener's callbacks carry
     */
    public LCSDK_PlayWindow(int index) {
        super();
        mIndex = index;
        // The engine listener forwards only onPlayerResult and onPlayBegan, adding the window
        // index to each. Any other listener call made by this class comes from onUrlMessage or
        // report.
        setPlayerListener(new IPlayListener() {
            @Override
            public void onPlayerResult(String code, int type, String info) {
                LCSDK_PlayListener listener = mListener;
                if (listener != null) {
                    listener.onPlayerResult(mIndex, code, type, info);
                }
            }

            @Override
            public void onPlayBegan() {
                LCSDK_PlayListener listener = mListener;
                if (listener != null) {
                    listener.onPlayBegan(mIndex);
                }
            }
        });
    }

    public void setPlayListener(LCSDK_PlayListener listener) {
        mListener = listener;
    }

    public int getIndex() {
        return mIndex;
    }

    /** The statistics of the last address request. */
    public AnalysisData getAnalysisData() {
        return mAnalysisData;
    }

    /** The encryption mode the current stream was asked for. */
    public int getCurrentEncryptMode() {
        return mEncryptMode;
    }

    /** How the current stream is reached: 0 P2P, 1 relay (MTS), 3 relay over QUIC, -1 none. */
    public int getCurStreamMode() {
        return mCurStreamMode;
    }

    /** Stopping also drops the answers of address requests still under way. */
    @Override
    public void stopAsyncEx(boolean bKeepLastFrame) {
        // The tag bump and the clearing of the pending stream happen under the same lock that
        // start checks. An answer that arrives after the stop therefore fails the check and never
        // restarts playback.
        synchronized (this) {
            mPlayReqTag++;
            mPendingStream = null;
        }
        // Called outside the lock, so the engine's stop does not hold up answers arriving on the
        // main thread.
        super.stopAsyncEx(bKeepLastFrame);
    }

    // ---------------------------------------------------------------- live

    public void playRealTimeStream(LCSDK_StreamRTParam param, String did, int cid, String bindDid, String bindPid,
                                   int bindCid, String authName, String authPassword,
                                   LCSDK_StatusCode.STREAMMODE streamMode, String psk, int protocolMode,
                                   boolean forceMts, int sharedLink, boolean isSkipAuth, boolean isTls,
                                   boolean isThrowP2pAuthErr, ProxySeverParameter server, String salt, String quic,
                                   AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
        // stream() also sets mDeviceSn and mEncryptMode. Only encryptMode_1 of the parameter
        // reaches the JSON and the request.
        JSONObject stream = stream(did, cid, authName, authPassword, param.encryptMode_1, psk, isTls);
        // STREAM_MAIN becomes 0, and every other mode becomes 1.
        put(stream, "streamMode", subtype(streamMode));
        put(stream, "isThrowP2pAuthErr", isThrowP2pAuthErr);
        put(stream, "salt", salt);
        // The audio config goes in as a nested object of four fields, while the video config goes
        // in as its toString text.
        if (audioSampleCfg != null) {
            JSONObject audio = new JSONObject();
            put(audio, "encodeType", audioSampleCfg.getEncodeType());
            put(audio, "packType", audioSampleCfg.getPackType());
            put(audio, "sampleDepth", audioSampleCfg.getSampleDepth());
            put(audio, "sampleRate", audioSampleCfg.getSampleRate());
            put(stream, "audioSampleCfg", audio);
        }
        if (videoSampleCfg != null) {
            put(stream, "videoSampleCfg", videoSampleCfg.toString());
        }
        // protocolMode 1 selects DHHTTP and any other value selects RTSP. begin has to run before
        // the request so that the answer finds the tag current and a pending stream to complete.
        int tag = begin(stream, protocolMode == 1 ? PlayWindowUtils.PROTOCOL_DHHTTP : PlayWindowUtils.PROTOCOL_RTSP);
        // Null bind ids and password become empty strings. The tag fills both places the request
        // takes it, and onUrlMessage compares the answer's arg2 with the current tag.
        PlayWindowUtils.getRTUrl(bindDid == null ? "" : bindDid, bindPid == null ? "" : bindPid, bindCid, did, cid,
                authPassword == null ? "" : authPassword, subtype(streamMode), param.encryptMode_1, tag, forceMts,
                false, protocolMode, tag, mHandler, sharedLink == 1, String.valueOf(isSkipAuth), isTls, mRequestId,
                server, 0, mAnalysisData, param.imageSize, param.devicePid, iotManager, quic);
    }

    /** Plays a stream another player has open (LCSDK_PlayWindow.getStreamHandle). */
    public void PlayStreamByHandle(long handle, long port, String optionalP2PUri, String did, int cid, String pid,
                                   boolean forceMts) {
        // No credentials and encryption mode 0, which also resets mEncryptMode to 0 for this
        // window.
        JSONObject stream = stream(did, cid, null, null, 0, null, false);
        put(stream, "streamHandle", handle);
        put(stream, "playPort", port);
        put(stream, "optionalP2PUri", optionalP2PUri);
        put(stream, "productId", pid);
        begin(stream, PlayWindowUtils.PROTOCOL_P2P);
        // Starts at once with the tag begin just made. A null url leaves the "url" key out, so the
        // engine works from the stream handle and port.
        start(mPlayReqTag, null, true);
    }

    /**
     * Plays the live stream open for sharing under handleKey; null (nothing done) when no such
     * stream is open.
     */
    public Object playRTStreamByHandleKey(String handleKey, String optionalP2PUri, String pid, boolean forceMts) {
        // When the check fails, begin is never called. The current play and its requests carry on
        // untouched, and the caller gets null.
        if (!NativeShareLink.isOptHandleOKEx(handleKey, 1)) {
            return null;
        }
        // Built without stream(), so mDeviceSn and mEncryptMode keep the previous play's values.
        JSONObject stream = new JSONObject();
        put(stream, "handleKey", handleKey);
        put(stream, "optionalP2PUri", optionalP2PUri);
        put(stream, "productId", pid);
        begin(stream, PlayWindowUtils.PROTOCOL_DHHTTP);
        // Returns start's boolean boxed: TRUE when the stream went to the engine, FALSE if another
        // play or a stop took over between begin and start.
        return start(mPlayReqTag, null, true);
    }

    /** A Dahua device's live stream through a NetSDK login. */
    public void playDHRTStream(String did, int cid, LCSDK_StatusCode.STREAMMODE streamMode, String authName,
                               String authPassword, String devP2PAk, String devP2PSk) {
        JSONObject stream = stream(did, cid, authName, authPassword, 0, null, false);
        put(stream, "streamMode", subtype(streamMode));
        int tag = begin(stream, PlayWindowUtils.PROTOCOL_NETSDK);
        // The login handle comes back as TYPE_PLAY_DH_RT. A handle of 0 is reported with type 3,
        // and any other handle starts the stream.
        PlayWindowUtils.getDHHandle(did, cid, authName, authPassword, mLoginType.toString(), tag, tag, mHandler,
                devP2PAk, devP2PSk);
    }

    /** A third-party device on the local network: RTSP, or the private (DHHTTP) protocol. */
    public void playIPRTStream(String did, int cid, LCSDK_StatusCode.STREAMMODE streamMode, String authName,
                               String authPassword, String localIP, int localRtspPort, int localHttpPort,
                               boolean isPrivate, boolean isTls) {
        // The address is built here, with no request. isPrivate chooses the DHHTTP URL on the HTTP
        // port; otherwise the RTSP URL on the RTSP port is used.
        String url = isPrivate
                ? Utils.buildIPPrivateLiveUrl(localIP, localHttpPort, cid, subtype(streamMode), 0)
                : Utils.INSTANCE.buildIPRTSPLiveUrl(localIP, localRtspPort, cid, subtype(streamMode));
        JSONObject stream = stream(did, cid, authName, authPassword, 0, null, isTls);
        begin(stream, isPrivate ? PlayWindowUtils.PROTOCOL_DHHTTP : PlayWindowUtils.PROTOCOL_RTSP);
        // Because the start is direct, mCurStreamMode stays at the -1 begin set, since only
        // request answers set it.
        start(mPlayReqTag, url, true);
    }

    /**
     * An open-platform device's live stream: the play token gives the device's credentials and
     * the stream service to ask.
     */
    public void playOPSDStream(String did, int cid, String pid, String accessToken, String playToken,
                               String playTokenKey, String psk, boolean isTls, int imageSize, boolean forceMts,
                               boolean isMainStream, String authPassword, VideoSampleCfg videoSampleCfg,
                               AudioSampleCfg audioSampleCfg) {
        // An unreadable token has already been reported with type 99 and code -1003. Nothing has
        // begun, so the current play continues.
        LCOpenSDK_DeviceInfo_Util.DeviceInfo device = readPlayToken(did, playToken, playTokenKey);
        if (device == null) {
            return;
        }
        LCSDK_StreamRTParam param = new LCSDK_StreamRTParam();
        // The token carries a single encryption mode, so both the first mode and the fallback take
        // it.
        param.encryptMode_1 = device.getEncryptMode();
        param.encryptMode_2 = device.getEncryptMode();
        param.devicePid = pid;
        param.imageSize = imageSize;
        // The caller's password wins unless it is null or empty; in that case the token's device
        // password is used.
        String password = TextUtils.isEmpty(authPassword) ? device.getDevLoginPassword() : authPassword;
        // A device whose ability text contains RTSV1 is played over DHHTTP (protocolMode 1), any
        // other over RTSP. There are no bind ids, no shared link and no salt or QUIC address, and
        // the proxy server comes from the token's stream address.
        playRealTimeStream(param, did, cid, "", "", 0, device.getDevLoginName(), password,
                isMainStream ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1,
                psk, device.getAbility().contains("RTSV1") ? 1 : 0, forceMts, 0, false, isTls, false,
                serverOf(device), null, null, audioSampleCfg, videoSampleCfg);
    }

    // ---------------------------------------------------------------- cloud records

    public void playCloudRecordStream(LCSDK_StreamCloudParam param, String did, int cid, long recordId,
                                      String recordType, String region, String recordPath, int hlsType,
                                      int offsetTime, int encryptMode, String key, int timeout, float speed,
                                      String slicePrefix, String psk, int frameRate) {
        // The host is the REST host. The address request's answer is handled by startCloud.
        JSONObject stream = cloudStream(did, cid, hlsType, offsetTime, encryptMode, key, timeout, speed, slicePrefix,
                frameRate);
        put(stream, "host", RestApi.getInstance().getHost());
        int tag = begin(stream, PlayWindowUtils.PROTOCOL_HLS);
        RestApi.getInstance().queryGenerateRecordUrlById(did, cid, psk == null ? "" : psk, recordId, recordType, region,
                recordPath, tag, tag, mHandler, param.devicePid);
    }

    /**
     * A cloud record whose index file the caller has (m3uPath) on the stream service streamAddr,
     * read with the given access key and file token: no address request.
     */
    public void playCloudRecordStream(LCSDK_StreamCloudParam param, String did, int cid, long recordId,
                                      String recordType, String region, String recordPath, int hlsType,
                                      int offsetTime, int encryptMode, String key, int timeout, float speed,
                                      String slicePrefix, String psk, int frameRate, String m3uPath, String uid,
                                      String ak, String fileToken, String expireTime, String streamAddr) {
        JSONObject stream = cloudStream(did, cid, hlsType, offsetTime, encryptMode, key, timeout, speed, slicePrefix,
                frameRate);
        put(stream, "host", streamAddr);
        put(stream, "uid", uid);
        put(stream, "ak", ak);
        put(stream, "token", fileToken);
        put(stream, "expireTime", expireTime);
        String url = m3uPath != null && m3uPath.contains("://") ? m3uPath
                : (streamAddr != null && streamAddr.endsWith(":443") ? "https://" : "http://") + streamAddr
                + (m3uPath != null && m3uPath.startsWith("/") ? "" : "/") + m3uPath;
        begin(stream, PlayWindowUtils.PROTOCOL_HLS);
        // The index file is already known, so the stream starts right away and mCurStreamMode
        // stays -1.
        start(mPlayReqTag, url, true);
    }

    /**
     * The part both cloud-record overloads share. Each caller adds its own "host" and, where
     * needed, the access fields.
     */
    private JSONObject cloudStream(String did, int cid, int hlsType, int offsetTime, int encryptMode, String key,
                                   int timeout, float speed, String slicePrefix, int frameRate) {
        JSONObject stream = stream(did, cid, null, null, encryptMode, key, false);
        put(stream, "hlsType", hlsType);
        put(stream, "offsetTime", offsetTime);
        put(stream, "timeout", timeout);
        put(stream, "speed", speed);
        put(stream, "slicePrefix", slicePrefix);
        put(stream, "frameRate", frameRate);
        return stream;
    }

    public void playCloudDiskRecordStream(String did, String bindDid, int cid, long recordId, String recordType,
                                          String region, String recordPath, int hlsType, int offsetTime,
                                          int encryptMode, String key, int timeout, float speed, String slicePrefix,
                                          String psk) {
        // Unlike cloudStream, this adds bindDid and no frameRate.
        JSONObject stream = stream(did, cid, null, null, encryptMode, key, false);
        put(stream, "bindDid", bindDid);
        put(stream, "hlsType", hlsType);
        put(stream, "offsetTime", offsetTime);
        put(stream, "timeout", timeout);
        put(stream, "speed", speed);
        put(stream, "slicePrefix", slicePrefix);
        put(stream, "host", RestApi.getInstance().getHost());
        int tag = begin(stream, PlayWindowUtils.PROTOCOL_HLS_DISK);
        // The answer arrives as TYPE_PLAY_CLOUD_DISK_RECORD and, like a cloud record, is checked
        // and started by startCloud.
        RestApi.getInstance().queryGetCloudDiskRecordUrlById(did, cid, recordId, recordType, region, recordPath, tag,
                tag, mHandler);
    }

    /** An open-platform device's cloud record, the service and credentials from the play token. */
    public void playOPSDCloudRecordStream(String did, int cid, String pid, String accessToken, String playToken,
                                          String playTokenKey, String psk, String recordRegionId, String recordType,
                                          int offsetTime, int timeout) {
        LCOpenSDK_DeviceInfo_Util.DeviceInfo device = readPlayToken(did, playToken, playTokenKey);
        if (device == null) {
            return;
        }
        long recordId;
        try {
            // The record id must be decimal text that fits a long: "1234" is accepted, while "abc"
            // or "" is reported with code -1003 and nothing is played.
            recordId = Long.parseLong(recordRegionId);
        } catch (NumberFormatException e) {
            report(CODE_BAD_PLAY_TOKEN, "record id " + recordRegionId);
            return;
        }
        LCSDK_StreamCloudParam param = new LCSDK_StreamCloudParam();
        param.devicePid = pid;
        // There is no region or path, hlsType 0, speed 1 and frameRate 0. The psk is passed both
        // as the decryption key and as the psk of the address request.
        playCloudRecordStream(param, did, cid, recordId, recordType, null, null, 0, offsetTime,
                device.getEncryptMode(), psk, timeout, 1f, "", psk, 0);
    }

    // ---------------------------------------------------------------- device records

    public void playDevRecordStreamByTime(LCSDK_DevStreamByTimeParam param, String did, int cid, String bindDid,
                                          String bindPid, int bindCid, String streamType, String userName, String pwd,
                                          long startTime, long endTime, String psk, int offsetTime, int isOpt,
                                          boolean forceMts, boolean isTls, boolean isThrowP2pAuthErr, float speed,
                                          ProxySeverParameter server, String salt, String quic, int fileType) {
        JSONObject stream = stream(did, cid, userName, pwd, param.encryptMode_1, psk, isTls);
        put(stream, "startTime", startTime);
        put(stream, "endTime", endTime);
        put(stream, "offsetTime", offsetTime);
        put(stream, "speed", speed);
        put(stream, "isThrowP2pAuthErr", isThrowP2pAuthErr);
        put(stream, "salt", salt);
        // isOpt 1 selects DHHTTP, and any other value selects RTSP.
        int tag = begin(stream, isOpt == 1 ? PlayWindowUtils.PROTOCOL_DHHTTP : PlayWindowUtils.PROTOCOL_RTSP);
        // A null stream type is sent as "0". The answer comes back with one of the device-record
        // message types that onUrlMessage handles together with live streams.
        PlayWindowUtils.getDevRecordUrl(bindDid == null ? "" : bindDid, bindPid == null ? "" : bindPid, bindCid, did,
                cid, pwd == null ? "" : pwd, streamType == null ? "0" : streamType, startTime, endTime,
                param.encryptMode_1, tag, forceMts, false, isOpt, tag, mHandler, isTls, mRequestId, server,
                mAnalysisData, param.devicePid, iotManager, quic, fileType);
    }

    public void playDevRecordStreamByFile(LCSDK_DevStreamByFileParam param, String did, int cid, String bindDid,
                                          String bindPid, int bindCid, String fileName, String userName, String pwd,
                                          String psk, int offsetTime, int isOpt, boolean forceMts, long startPos,
                                          boolean isTls, boolean isThrowP2pAuthErr, float speed,
                                          ProxySeverParameter server, String salt, String quic) {
        JSONObject stream = stream(did, cid, userName, pwd, param.encryptMode_1, psk, isTls);
        put(stream, "fileName", fileName);
        put(stream, "offsetTime", offsetTime);
        put(stream, "startPos", startPos);
        put(stream, "speed", speed);
        put(stream, "isThrowP2pAuthErr", isThrowP2pAuthErr);
        put(stream, "salt", salt);
        int tag = begin(stream, isOpt == 1 ? PlayWindowUtils.PROTOCOL_DHHTTP : PlayWindowUtils.PROTOCOL_RTSP);
        // Same flow as by-time playback, but the record is chosen by fileName instead of a time
        // range.
        PlayWindowUtils.getDevRecordExUrl(bindDid == null ? "" : bindDid, bindPid == null ? "" : bindPid, bindCid, did,
                cid, pwd == null ? "" : pwd, fileName, param.encryptMode_1, tag, forceMts, false, isOpt, tag, mHandler,
                isTls, mRequestId, server, mAnalysisData, param.devicePid, iotManager, quic);
    }

    /** A Dahua device's recording through a NetSDK login. */
    public void playDHDevRecordStream(String did, int cid, LCSDK_StatusCode.STREAMMODE streamMode, long startTime,
                                      long endTime, int recordType, String userName, String pwd, String devP2PAk,
                                      String devP2PSk) {
        JSONObject stream = stream(did, cid, userName, pwd, 0, null, false);
        put(stream, "streamMode", subtype(streamMode));
        put(stream, "startTime", startTime);
        put(stream, "endTime", endTime);
        put(stream, "recordType", recordType);
        int tag = begin(stream, PlayWindowUtils.PROTOCOL_NETSDK);
        // The same NetSDK login path as live playback. The range and record type go only into the
        // stream JSON, not into the login.
        PlayWindowUtils.getDHHandle(did, cid, userName, pwd, mLoginType.toString(), tag, tag, mHandler, devP2PAk,
                devP2PSk);
    }

    /** A third-party device's recording on the local network. */
    public void playIPRecordStream(String did, int cid, LCSDK_StatusCode.STREAMMODE streamMode, String authName,
                                   String authPassword, String localIP, int localRtspPort, int localHttpPort,
                                   boolean isPrivate, boolean isTls, long startTime, long endTime,
                                   int messageTimeout) {
        // Built locally from the LAN address, as for live streams, so no request is made and
        // playback starts at once.
        String url = isPrivate
                ? Utils.buildIPPrivatePlaybackUrl(localIP, localHttpPort, did, cid, subtype(streamMode), startTime,
                endTime, 0)
                : Utils.INSTANCE.buildIPRTSPPlaybackUrl(localIP, localRtspPort, cid, subtype(streamMode), startTime,
                endTime);
        JSONObject stream = stream(did, cid, authName, authPassword, 0, null, isTls);
        put(stream, "messageTimeout", messageTimeout);
        begin(stream, isPrivate ? PlayWindowUtils.PROTOCOL_DHHTTP : PlayWindowUtils.PROTOCOL_RTSP);
        start(mPlayReqTag, url, true);
    }

    /** An open-platform device's recording over a time range. */
    public void playOPSDTimeRecordStream(String did, int cid, String pid, String accessToken, String playToken,
                                         String playTokenKey, String psk, boolean isMainStream, boolean forceMts,
                                         long startTime, long endTime, int timeout, String authPassword,
                                         boolean isTls) {
        LCOpenSDK_DeviceInfo_Util.DeviceInfo device = readPlayToken(did, playToken, playTokenKey);
        if (device == null) {
            return;
        }
        LCSDK_DevStreamByTimeParam param = new LCSDK_DevStreamByTimeParam();
        param.encryptMode_1 = device.getEncryptMode();
        param.encryptMode_2 = device.getEncryptMode();
        param.devicePid = pid;
        String password = TextUtils.isEmpty(authPassword) ? device.getDevLoginPassword() : authPassword;
        // A main stream is asked for as "0" and a sub stream as "1". Abilities containing PBSV1
        // select DHHTTP, the offset is 0, speed 1 and file type 1.
        playDevRecordStreamByTime(param, did, cid, "", "", 0, isMainStream ? "0" : "1", device.getDevLoginName(),
                password, startTime, endTime, psk, 0, device.getAbility().contains("PBSV1") ? 1 : 0, forceMts, isTls,
                false, 1f, serverOf(device), null, null, 1);
    }

    /** An open-platform device's recording by record file. */
    public void playOPSDFileRecordStream(String did, int cid, String pid, String accessToken, String playToken,
                                         String playTokenKey, String psk, boolean forceMts, String fileId,
                                         int offsetTime, int timeout, String authPassword, boolean isTls) {
        LCOpenSDK_DeviceInfo_Util.DeviceInfo device = readPlayToken(did, playToken, playTokenKey);
        if (device == null) {
            return;
        }
        LCSDK_DevStreamByFileParam param = new LCSDK_DevStreamByFileParam();
        param.encryptMode_1 = device.getEncryptMode();
        param.encryptMode_2 = device.getEncryptMode();
        param.devicePid = pid;
        String password = TextUtils.isEmpty(authPassword) ? device.getDevLoginPassword() : authPassword;
        // Playback starts from position 0 of the file with the token's credentials, unless the
        // caller gave a password.
        playDevRecordStreamByFile(param, did, cid, "", "", 0, fileId, device.getDevLoginName(), password, psk,
                offsetTime, device.getAbility().contains("PBSV1") ? 1 : 0, forceMts, 0, isTls, false, 1f,
                serverOf(device), null, null);
    }

    // ---------------------------------------------------------------- local files

    public void playLocalFile(String filePath) {
        // No stream() call, so there are no credentials and mDeviceSn and mEncryptMode keep the
        // previous play's values. The file path is used as the URL.
        JSONObject stream = new JSONObject();
        begin(stream, PlayWindowUtils.PROTOCOL_LOCAL);
        start(mPlayReqTag, filePath, true);
    }

    // ---------------------------------------------------------------- the requests

    /** Common part of a stream description. */
    private JSONObject stream(String did, int cid, String userName, String password, int encryptMode, String psk,
                              boolean isTls) {
        // org.json drops a key whose value is null, so null credentials or psk simply leave those
        // keys out. This method also overwrites mDeviceSn (null becomes "") and mEncryptMode, even
        // if the play later fails.
        JSONObject stream = new JSONObject();
        put(stream, "deviceSn", did);
        put(stream, "channelId", cid);
        put(stream, "userName", userName);
        put(stream, "password", password);
        put(stream, "encryptMode", encryptMode);
        put(stream, "psk", psk);
        put(stream, "isTls", isTls);
        mDeviceSn = did == null ? "" : did;
        mEncryptMode = encryptMode;
        return stream;
    }

    /** Starts a new play: earlier requests' answers are dropped from now on. Returns its tag. */
    private synchronized int begin(JSONObject stream, int streamType) {
        // All the fields are replaced under the lock, so start and stopAsyncEx never see a new tag
        // with an old pending stream. Example: if an answer for tag 5 is on its way and begin
        // moves to 6, that answer is dropped.
        mPlayReqTag++;
        mRequestId = Utils.INSTANCE.generateRequestID();
        mAnalysisData = new AnalysisData();
        // This is set again only when a request answer starts the stream.
        mCurStreamMode = -1;
        put(stream, "streamType", streamType);
        put(stream, "requestId", mRequestId);
        mPendingStream = stream;
        mPendingType = streamType;
        return mPlayReqTag;
    }

    /**
     * Completes the pending stream with its address and hands it to the engine; false when the
     * request is no longer the current one.
     */
    private boolean start(int tag, String url, boolean isLocal) {
        JSONObject stream;
        synchronized (this) {
            // Fails for an old tag, and also for a second answer on the current tag, because the
            // first start already cleared the pending stream.
            if (tag != mPlayReqTag || mPendingStream == null) {
                return false;
            }
            stream = mPendingStream;
            mPendingStream = null;
        }
        // A null url leaves any "url" already in the JSON as it is, which handle and NetSDK plays
        // rely on.
        if (url != null) {
            put(stream, "url", url);
        }
        LCLogger.d(TAG, "play " + mPendingType + " url:" + url + " local:" + isLocal);
        // Called outside the lock; the JSON now belongs to this call alone, since it is no longer
        // pending.
        playAsync(stream.toString());
        return true;
    }

    private void startRelay(int tag, URLData data) {
        // The QUIC and IPv6 forms are added beforehand so the engine gets them alongside the main
        // address.
        JSONObject stream = mPendingStream;
        if (stream != null) {
            put(stream, "quicUrl", data.getQuic_url());
            put(stream, "urlV6", data.getUrlV6());
        }
        // With no plain URL, the QUIC URL becomes the address and the mode is 3; otherwise mode 1.
        // For example, url "" with a QUIC URL gives mode 3.
        boolean quicOnly = TextUtils.isEmpty(data.getUrl());
        if (start(tag, quicOnly ? data.getQuic_url() : data.getUrl(), false)) {
            mCurStreamMode = quicOnly ? 3 : 1;
        }
    }

    /** An address request failed: the listener gets code with type 99. */
    private void report(String code, String info) {
        LCSDK_PlayListener listener = mListener;
        if (listener != null) {
            // Failures found in this class are always sent with type 99, whatever the code.
            listener.onPlayerResult(mIndex, code, RESULT_TYPE_REQUEST, info);
        }
    }

    private LCOpenSDK_DeviceInfo_Util.DeviceInfo readPlayToken(String did, String playToken, String playTokenKey) {
        LCOpenSDK_DeviceInfo_Util.DeviceInfo device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, did,
                playTokenKey);
        if (device == null) {
            report(CODE_BAD_PLAY_TOKEN, "play token of " + did + " not readable");
        }
        return device;
    }

    private static ProxySeverParameter serverOf(LCOpenSDK_DeviceInfo_Util.DeviceInfo device) {
        // The address must be exactly "host:port". For example, "s.example:443" gives port 443 and
        // protocol 1, while "s.example:8080" gives protocol 0. A missing port, extra colons or a
        // port that is not a number all give null.
        String streamAddr = device.streamInfo == null ? null : device.streamInfo.streamAddr;
        if (TextUtils.isEmpty(streamAddr) || streamAddr.split(":").length != 2) {
            return null;
        }
        String[] parts = streamAddr.split(":");
        ProxySeverParameter server = new ProxySeverParameter();
        server.setHost(parts[0]);
        try {
            server.setPort(Integer.parseInt(parts[1]));
        } catch (NumberFormatException e) {
            return null;
        }
        server.setProtocol(streamAddr.endsWith(":443") ? 1 : 0);
        return server;
    }

    private static int subtype(LCSDK_StatusCode.STREAMMODE streamMode) {
        // Anything other than STREAM_MAIN counts as a sub stream (1); a null mode does too.
        return streamMode == LCSDK_StatusCode.STREAMMODE.STREAM_MAIN ? 0 : 1;
    }

    /**
     * A value org.json rejects (a NaN double, for example) is logged and skipped, so a play goes
     * on without that key.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LCLogger.e(TAG, "put " + key + ": " + e);
        }
    }

    private static boolean isCode(String text) {
        // Optional minus sign, then digits only. "-1" and "404" match, while "", null and any URL
        // do not; this is how an error code sent in place of an address is recognised.
        return text != null && text.matches("^-?\\d+$");
    }

    /** The answers of the address requests, on the main thread. */
    private static class UrlHandler extends Handler {
        private final LCSDK_PlayWindow window;

        UrlHandler(LCSDK_PlayWindow window) {
            // The main looper, whatever thread created the window.
            super(Looper.getMainLooper());
            this.window = window;
        }

        @Override
        public void handleMessage(Message msg) {
            window.onUrlMessage(msg);
        }
    }

    private void onUrlMessage(Message msg) {
        LCSDK_PlayListener listener = mListener;
        // Values from LogEventStatus.Start upward are log steps, not answers. They are never
        // checked against the tag, so a step from an old request still reaches onStreamLogInfo,
        // under the current mRequestId.
        if (msg.what >= LCSDK_StatusCode.LogEventStatus.Start.getValue()) {
            String event = "";
            // A value that matches no status leaves the event name empty.
            for (LCSDK_StatusCode.LogEventStatus status : LCSDK_StatusCode.LogEventStatus.values()) {
                if (status.getValue() == msg.what) {
                    event = status.getMsg();
                }
            }
            // A Long payload is the step's time. A String or URLData payload becomes its content,
            // and any other payload gives no content and the current time.
            long time = msg.obj instanceof Long ? (Long) msg.obj : System.currentTimeMillis();
            String content = msg.obj instanceof String ? (String) msg.obj
                    : msg.obj instanceof URLData ? msg.obj.toString() : null;
            if (listener != null) {
                listener.onStreamLogInfo(mIndex, LogEvent.getLogJson(event, mRequestId, time, content));
            }
            return;
        }
        // arg2 carries the tag of the request that sent the answer; answers from a play that was
        // replaced or stopped end here.
        if (msg.arg2 != mPlayReqTag) {
            LCLogger.d(TAG, "drop answer " + msg.what + " of request " + msg.arg2);
            return;
        }
        switch (msg.what) {
            case PlayWindowUtils.TYPE_DEV_PASSWORD_START:
                if (listener != null) {
                    listener.onDevPasswordStart(mIndex);
                }
                break;
            case PlayWindowUtils.TYPE_DEV_PASSWORD:
                if (msg.obj instanceof DevPasswordAPI.DevPasswordResponse) {
                    DevPasswordAPI.DevPasswordResponse response = (DevPasswordAPI.DevPasswordResponse) msg.obj;
                    // Decoded with the IV and the current mDeviceSn. The pending stream gets the
                    // credentials before its address arrives, so the engine receives them.
                    String psw = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(),
                            response.getDevicePassword(), mDeviceSn);
                    String user = LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(),
                            response.getDeviceUsername(), mDeviceSn);
                    JSONObject stream = mPendingStream;
                    if (stream != null) {
                        put(stream, "userName", user);
                        put(stream, "password", psw);
                    }
                    if (listener != null) {
                        listener.onDevPassword(mIndex, psw, user);
                    }
                } else {
                    // Without a response object, the payload's text (for example a server code, or
                    // "null") is reported as the code.
                    report(String.valueOf(msg.obj), "device password not found");
                }
                break;
            case PlayWindowUtils.TYPE_PLAY_RT:
            case PlayWindowUtils.TYPE_PLAY_DHHTTP:
            case PlayWindowUtils.TYPE_PLAY_DEV_RECORD:
            case PlayWindowUtils.TYPE_PLAY_DEV_RECORD_DHHTTP:
                // arg1 1 with a String is a local P2P address and gives mode 0. A URLData payload
                // is a relay answer, and anything else is a failure with code -1.
                if (msg.arg1 == 1 && msg.obj instanceof String) {
                    if (start(msg.arg2, (String) msg.obj, true)) {
                        mCurStreamMode = 0;
                    }
                } else if (msg.obj instanceof URLData) {
                    URLData data = (URLData) msg.obj;
                    // Reported when url is a numeric code, or when url and QUIC URL are both
                    // empty. A null url is reported as "-1"; otherwise the URL text itself is the
                    // code.
                    if (isCode(data.getUrl()) || TextUtils.isEmpty(data.getUrl()) && TextUtils.isEmpty(data.getQuic_url())) {
                        report(data.getUrl() == null ? "-1" : data.getUrl(), "stream address not found");
                    } else {
                        startRelay(msg.arg2, data);
                    }
                } else {
                    report("-1", "stream address not found");
                }
                break;
            case PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD: {
                GenerateRecordUrlById_inside.ResponseData data = (GenerateRecordUrlById_inside.ResponseData) msg.obj;
                // The address and its token come from the REST response and are checked in
                // startCloud.
                startCloud(msg.arg2, data.url, data.token);
                break;
            }
            case PlayWindowUtils.TYPE_PLAY_CLOUD_DISK_RECORD: {
                GetCloudDiskUrlById_inside.ResponseData data = (GetCloudDiskUrlById_inside.ResponseData) msg.obj;
                startCloud(msg.arg2, data.url, data.token);
                break;
            }
            case PlayWindowUtils.TYPE_PLAY_DH_RT: {
                // Any payload that is not a Long counts as handle 0.
                long handle = msg.obj instanceof Long ? (Long) msg.obj : 0;
                if (handle == 0) {
                    if (listener != null) {
                        // On a failed login, arg1 holds the login's error number, and it is
                        // reported as text with type 3.
                        listener.onPlayerResult(mIndex, String.valueOf(msg.arg1), RESULT_TYPE_NETSDK,
                                "NetSDK login failed");
                    }
                } else {
                    JSONObject stream = mPendingStream;
                    if (stream != null) {
                        // Sent as decimal text, and playback starts with no URL, so mCurStreamMode
                        // stays -1.
                        put(stream, "loginHandle", String.valueOf(handle));
                    }
                    start(msg.arg2, null, true);
                }
                break;
            }
            default:
                // Unknown answers are only logged, and the pending stream keeps waiting.
                LCLogger.d(TAG, "unknown answer " + msg.what);
        }
    }

    private void startCloud(int tag, String url, String token) {
        // An empty address, or a numeric code in its place, is reported with that code or "-1",
        // and nothing starts.
        if (TextUtils.isEmpty(url) || isCode(url)) {
            report(TextUtils.isEmpty(url) ? "-1" : url, "cloud record address not found");
            return;
        }
        JSONObject stream = mPendingStream;
        if (stream != null) {
            // The token is put into the stream JSON before start hands the stream to the engine.
            put(stream, "token", token);
        }
        if (start(tag, url, false)) {
            // Cloud records are always relayed, so the mode is 1 once the start succeeds.
            mCurStreamMode = 1;
        }
    }
}
