package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lcsdk.login.Login;

import java.util.concurrent.Callable;

/**
 * The local port of a P2P tunnel to a device for talk; 0 or less when there is none. The link
 * state and the number of tries are kept for the talk statistics and can be read before the task
 * ends.
 */
public class GetTalkP2PUrlTask implements Callable<Integer> {
    private static final String TAG = "GetTalkP2PUrlTask";
    private static final int P2P_TIMEOUT = 15000;

    private final String deviceSn;
    private final int channelId;
    private final long context;
    private final String devicePid;
    private volatile int p2pState;
    private volatile int p2pCount;

    public GetTalkP2PUrlTask(String deviceSn, int channelId, long context, String devicePid) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.context = context;
        this.devicePid = devicePid;
    }

    @Override
    public Integer call() {
        int[] state = new int[1];
        int[] count = new int[1];
        int port = Login.getInstance().getP2PPort(deviceSn, state, P2P_TIMEOUT, count);
        p2pState = state[0];
        p2pCount = count[0];
        LCLogger.d(TAG, context + " deviceSn:" + deviceSn + " pid:" + devicePid + " channel:" + channelId
                + " p2pPort:" + port);
        return port;
    }

    public int getP2pState() {
        return p2pState;
    }

    public int getP2pCount() {
        return p2pCount;
    }
}
