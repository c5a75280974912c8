// Stand-in for the maker's HTTP library class com.lc.lib.http.client.RequestClient: sends each cloud method
// as POST <base>/pcs/v1/<method> with the JSON body {"data": <request object>} and reads the answer
// {"code": <int>, "msg": "...", "data": {...}}; code 0 is success.
package com.lc.lib.http.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lc.btl.lf.http.LfResult;
import com.lc.lib.http.http.LCApi;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.IResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public class RequestClient {
    public static final int DEFAULT_TIMEOUT = 10000;
    private static final Gson GSON = new Gson();
    private static volatile String baseUrl;
    private static volatile String authorization;

    /** The cloud service's base URL, e.g. "http://127.0.0.1:8080"; a setting, made by LCSDK_RestApi.init. */
    public static void setHost(String url) {
        baseUrl = url;
    }

    /** The account and its token, sent with every request as HTTP Basic authorization. */
    public static void setAuth(String user, String token) {
        authorization = "Basic " + java.util.Base64.getEncoder()
                .encodeToString((user + ":" + token).getBytes(StandardCharsets.UTF_8));
    }

    public static <T> IResult<T> request(LCApi<T> api, Object data) throws BusinessException {
        return request(api, data, DEFAULT_TIMEOUT, null);
    }

    public static <T> IResult<T> request(LCApi<T> api, Object data, int timeout) throws BusinessException {
        return request(api, data, timeout, null);
    }

    public static <T> IResult<T> request(LCApi<T> api, Object data, int timeout, String requestId)
            throws BusinessException {
        JsonObject body = new JsonObject();
        body.add("data", GSON.toJsonTree(data));
        return post(base(api.getHost(), 0) + "/pcs/v1/" + api.getMethod(), body, api.getRespClass(), timeout,
                requestId, 0, api.isCodeFilterEnable(), null);
    }

    /** The base URL, with its host name replaced by host when host is not empty. */
    public static String base(String host, int requestType) throws BusinessException {
        String url = baseUrl;
        if (url == null) {
            throw new BusinessException(-1, "RequestClient host not set", requestType);
        }
        if (host == null || host.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        return uri.getScheme() + "://" + host + (uri.getPort() < 0 ? "" : ":" + uri.getPort());
    }

    /**
     * Sends body to url and reads the answer's data into respClass. A network failure or an HTTP status
     * other than 200 throws BusinessException (code -1, or the status); so does a code other than 0 when
     * codeFilter is on. Open connections are kept in open (when given) so they can be cancelled.
     */
    public static <T> IResult<T> post(String url, JsonObject body, Class<T> respClass, int timeout, String requestId,
                                      int requestType, boolean codeFilter, Set<HttpURLConnection> open)
            throws BusinessException {
        long start = System.currentTimeMillis();
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            if (open != null) {
                open.add(con);
            }
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");
            if (authorization != null) {
                con.setRequestProperty("Authorization", authorization);
            }
            if (requestId != null) {
                con.setRequestProperty("X-Request-Id", requestId);
            }
            try (OutputStream out = con.getOutputStream()) {
                out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            int status = con.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new BusinessException(status, "HTTP " + status, requestType);
            }
            JsonObject answer;
            try (Reader in = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
                answer = JsonParser.parseReader(in).getAsJsonObject();
            }
            int code = answer.get("code").getAsInt();
            if (codeFilter && code != 0) {
                JsonElement msg = answer.get("msg");
                throw new BusinessException(code, msg == null ? null : msg.getAsString(), requestType);
            }
            JsonElement data = answer.get("data");
            T value = data == null || data.isJsonNull() ? null : GSON.fromJson(data, respClass);
            return new LfResult<>(code, value, requestType,
                    new IResult.ApiCost(0, System.currentTimeMillis() - start));
        } catch (IOException | RuntimeException e) {
            throw new BusinessException(-1, e.toString(), requestType);
        } finally {
            if (con != null) {
                if (open != null) {
                    open.remove(con);
                }
                con.disconnect();
            }
        }
    }
}
