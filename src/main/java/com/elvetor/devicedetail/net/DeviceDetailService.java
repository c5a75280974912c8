package com.elvetor.devicedetail.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.elvetor.devicedetail.callback.IGetDeviceInfoCallBack;
import com.elvetor.devicedetail.entity.DeviceAlarmStatusData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.mobilecommon.openapi.TokenHelper;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device-detail requests to the cloud: POST <baseUrl>/pcs/v1/<method> with the JSON body
 * {"data":{...}}, answered with {"code":..,"msg":..,"data":{..}}, code 0 on success. The account
 * token (TokenHelper) goes into the request data and, as HTTP Basic credentials, into the header.
 * Requests run on a background thread; replies come back on the main thread.
 */
public class DeviceDetailService {
    private static final String METHOD_GET_ALARM_STATUS = "getDeviceAlarmStatus";
    private static final String METHOD_MODIFY_ALARM_STATUS = "modifyDeviceAlarmStatus";
    private static final int TIMEOUT = 10000;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Base URL of the cloud API, for example "https://openapi.example.com"; the app sets it.
     */
    private volatile String baseUrl;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Reads whether the alarm of data.enableType is on for the channel: replies with
     * deviceAlarmInfo, whose data.status is "on" or "off".
     */
    public void getDeviceAlarmStatus(DeviceAlarmStatusData data,
                                     IGetDeviceInfoCallBack.IDeviceAlarmInfoCallBack callBack) {
        executor.execute(() -> {
            try {
                JsonObject reply = post(METHOD_GET_ALARM_STATUS, data);
                DeviceAlarmStatusData.Response response = new DeviceAlarmStatusData.Response();
                response.parseData(reply);
                mainHandler.post(() -> callBack.deviceAlarmInfo(response));
            } catch (Exception e) {
                mainHandler.post(() -> callBack.onError(e));
            }
        });
    }

    /**
     * Turns the alarm of data.enableType on or off (data.enable) for the channel: replies with
     * deviceAlarmStatus(true) once the cloud has taken it.
     */
    public void modifyDeviceAlarmStatus(DeviceAlarmStatusData data,
                                        IGetDeviceInfoCallBack.IDeviceAlarmStatusCallBack callBack) {
        executor.execute(() -> {
            try {
                post(METHOD_MODIFY_ALARM_STATUS, data);
                mainHandler.post(() -> callBack.deviceAlarmStatus(true));
            } catch (Exception e) {
                mainHandler.post(() -> callBack.onError(e));
            }
        });
    }

    /**
     * Sends the request and gives the reply's data; a network failure throws, and so does a code
     * other than 0 (the exception names the code and the server's message).
     */
    private JsonObject post(String method, DeviceAlarmStatusData data) throws Exception {
        if (TextUtils.isEmpty(data.data.token)) {
            data.data.token = TokenHelper.getInstance().subAccessToken;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/pcs/v1/" + method).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
                    (":" + data.data.token).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(data).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception(method + ": HTTP " + connection.getResponseCode());
            }
            JsonObject reply;
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                reply = JsonParser.parseReader(in).getAsJsonObject();
            }
            int code = reply.get("code").getAsInt();
            if (code != 0) {
                JsonElement msg = reply.get("msg");
                throw new Exception(method + ": code " + code + (msg == null ? "" : " " + msg.getAsString()));
            }
            JsonElement replyData = reply.get("data");
            return replyData != null && replyData.isJsonObject() ? replyData.getAsJsonObject() : new JsonObject();
        } finally {
            connection.disconnect();
        }
    }
}
