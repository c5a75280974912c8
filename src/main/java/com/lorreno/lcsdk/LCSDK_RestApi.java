/*
 * Keeps one shared instance that sets up the SDK's REST layer. init hands host, scheme, account
 * and token to RestApi and sets RequestClient's base URL and auth; the setters write client
 * details into static fields of HsviewClientEnvironment_inside. init passes the user object
 * current at call time, so setClientUaInfo must run first for that user to reach RestApi.
 */
package com.lorreno.lcsdk;

import com.lc.lib.http.client.RequestClient;
import com.lorreno.lc_common.rest.client.HsviewClientEnvironment_inside;
import com.lorreno.lcsdk.rest.RestApi;

/**
 * The REST set-up of the SDK (LCMediaConfig): the app's identity sent with each request, and the
 * host and account the cloud requests go to.
 */
public class LCSDK_RestApi {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LCSDK_RestApi sInstance;

    private LCSDK_RestApi() {
    }

    public static LCSDK_RestApi getInstance() {
        if (sInstance == null) {
            synchronized (LCSDK_RestApi.class) {
                if (sInstance == null) {
                    sInstance = new LCSDK_RestApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param host "name" or "name:port"
     * @param type 0 http, 1 https
     */
    public void init(String host, int type, String userName, String token) {
        RestApi.getInstance().init(host, type, userName, token, HsviewClientEnvironment_inside.user);
        RequestClient.setHost((type == 1 ? "https://" : "http://") + host);
        // A null token skips setAuth, so this call sets no credentials.
        if (token != null) {
            RequestClient.setAuth(userName, token);
        }
    }

    public void setClientVersion(String version) {
        HsviewClientEnvironment_inside.clientVersion = version;
    }

    public void setClientProject(String project) {
        HsviewClientEnvironment_inside.clientProject = project;
    }

    public void setClientUaInfo(String clientType, String clientVersion, String osVersion, String clientOS, String brand,
                                String terminalId, String appId, String project, String language,
                                String protocolVersion) {
        // Replaces the whole user object, so no field of the earlier one is kept.
        HsviewClientEnvironment_inside.user = new HsviewClientEnvironment_inside.User(clientType, clientVersion,
                osVersion, clientOS, brand, terminalId, appId, project, language, protocolVersion);
    }

    public void setClientPushId(String pushId) {
        HsviewClientEnvironment_inside.clientPushId = pushId;
    }

    /** 1: logins to stream servers are kept alive. */
    public void setUseKeepAlive(int useKeepAlive) {
        HsviewClientEnvironment_inside.useKeepAlive = useKeepAlive;
    }
}
