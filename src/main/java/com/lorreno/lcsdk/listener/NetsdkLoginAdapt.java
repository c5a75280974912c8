package com.lorreno.lcsdk.listener;

import com.lorreno.lcsdk.LCSDK_NetsdkLogin;

/**
 * The app's NetSDK login as Login uses it.
 */
public class NetsdkLoginAdapt {
    private final LCSDK_NetsdkLogin mNetsdkLogin;

    public NetsdkLoginAdapt(LCSDK_NetsdkLogin netsdkLogin) {
        mNetsdkLogin = netsdkLogin;
    }

    /** The login handle for the device the JSON describes, 0 when there is none. */
    public long login(String loginJson, int timeout) {
        return mNetsdkLogin == null ? 0 : mNetsdkLogin.login(loginJson, timeout);
    }
}
