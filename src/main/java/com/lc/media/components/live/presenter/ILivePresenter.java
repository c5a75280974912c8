package com.lc.media.components.live.presenter;

import com.lc.media.components.live.source.LCLiveSource;
import com.lc.media.components.live.source.LCOpenLiveSource;

/**
 * Starts and controls the live stream of one window.
 */
public interface ILivePresenter {

    void playDHRTStream(String did, int cid, boolean isMainStream, String authName, String authPassword,
                        String devP2PAk, String devP2PSk);

    void playOPSDStrean(LCOpenLiveSource openSource);

    void playIPRTStream(String did, int cid, boolean isMainStream, String authName, String authPassword,
                        String localIP, int localRtspPort, int localHttpPort, boolean isPrivate, boolean isTls);

    void continuePlayAsync();

    /**
     * Plays a stream handed over by another player (its handle and port).
     */
    void playStreamByHandle(long streamHandler, long playport, String optionalP2PUri, String did, int cid,
                            String pid, boolean forceMTS);

    void setRenderPrivateData(boolean bEnable);

    void playRealTimeStream(LCLiveSource liveSource, int encryptMode_1, int encryptMode_2, String pid, String did,
                            int cid, int imageSize, String authName, String authPassword, boolean isMainStream,
                            String psk, int protocolMode, boolean forceMts, boolean isSharedLinkMode,
                            boolean isSkipAuth, boolean isTls, boolean isThrowP2pAuthErr, String streamEntryAddr,
                            String streamUrlV4, String salt, String quic);

    /**
     * @param playPort receives the port of the stream in its first slot
     * @return the handle of the running stream
     */
    long getStreamHandle(long[] playPort);

    int getCurStreamMode();

    boolean isOptHandleOK(String handleKey);

    /**
     * A label of the link the stream runs on, e.g. "P2P_RELAY:" or "MTS:".
     */
    String getPlayLinkType(String did, String pid);
}
