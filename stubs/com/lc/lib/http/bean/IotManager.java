// Stand-in for the maker's HTTP library class com.lc.lib.http.bean.IotManager: calls a device's IoT service
// through the cloud. Sent over HTTP as POST http://<mqttHost>/pcs/v1/iot.<service> (RequestClient's base URL
// when mqttHost is empty) with the body {"data": {"deviceId", "productId", "channelId", "input"}}; the answer
// is read as RequestClient reads it.
package com.lc.lib.http.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lc.lib.http.client.RequestClient;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.IResult;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class IotManager {
    /** requestType of the results and exceptions of this channel. */
    public static final int REQUEST_TYPE = 1;
    private static final Gson GSON = new Gson();
    private final Set<HttpURLConnection> open = Collections.synchronizedSet(new HashSet<>());

    public IotManager() {
    }

    public IotManager(String tag) {
    }

    public IotManager(String tag, boolean flag) {
    }

    /** Answers with the service's data read into clazz; a code other than 0 throws BusinessException. */
    public <T> IResult<T> doServiceSync(IOTServiceParam param, Class<T> clazz) throws BusinessException {
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", param.deviceSn);
        data.addProperty("productId", param.devicePid);
        data.addProperty("channelId", param.channelId);
        data.add("input", GSON.toJsonTree(param.inputData));
        JsonObject body = new JsonObject();
        body.add("data", data);
        String base = param.mqttHost == null || param.mqttHost.isEmpty()
                ? RequestClient.base(null, REQUEST_TYPE) : "http://" + param.mqttHost;
        return RequestClient.post(base + "/pcs/v1/iot." + param.service, body, clazz,
                RequestClient.DEFAULT_TIMEOUT, null, REQUEST_TYPE, true, open);
    }

    /** Drops the requests of this manager still waiting for an answer; they end in BusinessException. */
    public void cancelAll() {
        synchronized (open) {
            for (HttpURLConnection con : open) {
                con.disconnect();
            }
        }
    }
}
