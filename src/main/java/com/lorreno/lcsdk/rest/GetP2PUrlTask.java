package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.login.Login;

import java.util.concurrent.Callable;

/**
 * The local port of a P2P tunnel to a device's stream; 0 or less when there is none.
 */
public class GetP2PUrlTask implements Callable<Integer> {
    private static final String TAG = "GetP2PUrlTask";
    /** How long the tunnel may take to open, in ms. */
    private static final int P2P_TIMEOUT = 15000;

    private final String deviceSn;
    private final String devicePid;
    private final int channelId;
    private final int streamMode;
    private final long context;

    public GetP2PUrlTask(String deviceSn, String devicePid, int channelId, int streamMode, long context) {
        this.deviceSn = deviceSn;
        this.devicePid = devicePid;
        this.channelId = channelId;
        this.streamMode = streamMode;
        this.context = context;
    }

    @Override
    public Integer call() {
        int port = Login.getInstance().getP2PPort(deviceSn, P2P_TIMEOUT);
        LCLogger.d(TAG, context + " deviceSn:" + deviceSn + " pid:" + devicePid + " channel:" + channelId
                + " streamMode:" + streamMode + " p2pPort:" + port);
        return port;
    }
}
