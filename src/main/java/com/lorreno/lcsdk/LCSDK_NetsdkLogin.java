package com.lorreno.lcsdk;

/**
 * The app's NetSDK login (LCSDK_Login.SetNetSDKLogin): logs in to a Dahua device described by a
 * login JSON ({"Sn", "Type", "Port", "User", "Pwd", "LoginType"}) and gives its login handle.
 */
public interface LCSDK_NetsdkLogin {
    /**
     * @return the login handle, 0 when the login failed
     */
    long login(String loginJson, int timeout);
}
