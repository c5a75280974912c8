package com.lorreno.common.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lc.stl.exception.BusinessException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * @Description: 设备直连(热点)接口的请求发送
 */
public class OpenHttpSend {

    private static final Gson GSON = new Gson();

    /**
     * POSTs params as a JSON object ({} when null) to the device at url. The device answers
     * {"code": int, "msg": "...", "data": {...}}; code 0 returns data (null when absent). Any other
     * code throws BusinessException with that code and msg, an HTTP status other than 200 throws it
     * with the status, and a network or JSON failure with -1.
     */
    public static JsonObject executeIot(HashMap<String, Object> params, String url, int timeout) throws BusinessException {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = con.getOutputStream()) {
                out.write(GSON.toJson(params == null ? new HashMap<String, Object>() : params).getBytes(StandardCharsets.UTF_8));
            }
            int status = con.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new BusinessException(status, "HTTP " + status, 0);
            }
            JsonObject answer;
            try (Reader in = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
                answer = JsonParser.parseReader(in).getAsJsonObject();
            }
            int code = answer.get("code").getAsInt();
            if (code != 0) {
                JsonElement msg = answer.get("msg");
                throw new BusinessException(code, msg == null ? null : msg.getAsString(), 0);
            }
            JsonElement data = answer.get("data");
            return data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
        } catch (IOException | RuntimeException e) {
            throw new BusinessException(-1, e.toString(), 0);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
