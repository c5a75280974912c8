package com.lorreno.lc_common.rest.client;

import android.text.TextUtils;
import android.util.Base64;

import com.lorreno.common.log.LCLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * A plain HTTP(S) client of the REST server: requests go to http(s)://host[:port]<path> with the
 * account as HTTP Basic authorization and the client environment as headers. A fixed IP (setIP)
 * replaces the host name in the address.
 */
public class HsviewClient_inside {
    private static final String TAG = "HsviewClient_inside";
    /** Connections of kept-alive logins still open, dropped by resetAllAliveLogin. */
    private static final Set<HttpURLConnection> aliveConnections = Collections.synchronizedSet(new HashSet<>());

    private String host;
    private int protocol;
    private String ip = "";
    private String userName;
    private String password;
    private String appKey;
    private String accessToken;
    private HsviewClientEnvironment_inside.User user;

    /**
     * @param host "name" or "name:port"
     * @param type 0 http, 1 https
     */
    public void setHost(String host, int type) {
        setHost_inside(host, type);
    }

    public void setHost(String host, int type, HsviewClientEnvironment_inside.User user) {
        setHost_inside(host, type);
        this.user = user;
    }

    public void setHost_inside(String host, int protocol) {
        this.host = host;
        this.protocol = protocol;
    }

    /** A fixed IP to connect to in place of the host name; "" or null to resolve the name again. */
    public void setIP(String ip) {
        this.ip = ip == null ? "" : ip;
    }

    public void setAuth(String user, String pwd) {
        userName = user;
        password = pwd;
    }

    /** As setAuth, with the password already given as its MD5 digest. */
    public void setAuthWithMd5(String user, String md5Pwd) {
        userName = user;
        password = md5Pwd;
    }

    public void setUserAuthInfo(String appkey, String appsecret, String accessToken) {
        this.appKey = appkey;
        this.accessToken = accessToken;
    }

    /**
     * Sends one request and returns its status and body, or null when the server could not be
     * reached.
     *
     * @param timeout   seconds
     * @param requestId sent as X-Request-Id when not empty
     * @param retry     further attempts after a failed one
     * @param keepAlive 1: keep the connection open for later requests (until resetAllAliveLogin)
     */
    public HsviewResponseEx_inside requestWithUri(String path, String method, String content, String mime, int timeout,
                                                  String requestId, int retry, int keepAlive) {
        HsviewResponseEx_inside response = null;
        for (int i = 0; i <= retry && response == null; i++) {
            response = send(path, method, content, mime, timeout, requestId, keepAlive);
        }
        return response;
    }

    private HsviewResponseEx_inside send(String path, String method, String content, String mime, int timeout,
                                         String requestId, int keepAlive) {
        HttpURLConnection con = null;
        try {
            String address = TextUtils.isEmpty(ip) ? host : ip + portOf(host);
            con = (HttpURLConnection) new URL((protocol == 1 ? "https://" : "http://") + address + path).openConnection();
            if (!TextUtils.isEmpty(ip) && host != null) {
                con.setRequestProperty("Host", host);
                if (con instanceof HttpsURLConnection) {
                    int colon = host.lastIndexOf(':');
                    final String name = colon < 0 ? host : host.substring(0, colon);
                    ((HttpsURLConnection) con).setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String h, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(name, session);
                        }
                    });
                }
            }
            con.setConnectTimeout(timeout * 1000);
            con.setReadTimeout(timeout * 1000);
            con.setRequestMethod(method);
            con.setRequestProperty("Connection", keepAlive == 1 ? "keep-alive" : "close");
            if (userName != null && password != null) {
                con.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
                        (userName + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            if (!TextUtils.isEmpty(accessToken)) {
                con.setRequestProperty("X-App-Key", appKey == null ? "" : appKey);
                con.setRequestProperty("X-Access-Token", accessToken);
            }
            if (!TextUtils.isEmpty(requestId)) {
                con.setRequestProperty("X-Request-Id", requestId);
            }
            header(con, "X-Client-Version", HsviewClientEnvironment_inside.clientVersion);
            header(con, "X-Client-Project", HsviewClientEnvironment_inside.clientProject);
            header(con, "X-Push-Id", HsviewClientEnvironment_inside.clientPushId);
            HsviewClientEnvironment_inside.User agent = user != null ? user : HsviewClientEnvironment_inside.user;
            if (agent != null) {
                con.setRequestProperty("User-Agent", agent.userAgent());
            }
            if (content != null && !content.isEmpty()) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", mime);
                try (OutputStream out = con.getOutputStream()) {
                    out.write(content.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = con.getResponseCode();
            InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
            String body = "";
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                in.close();
                body = bytes.toString("UTF-8");
            }
            if (keepAlive == 1) {
                aliveConnections.add(con);
                con = null;
            }
            return new HsviewResponseEx_inside(code, body);
        } catch (Exception e) {
            LCLogger.e(TAG, "request " + path + " failed: " + e);
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private static void header(HttpURLConnection con, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            con.setRequestProperty(name, value);
        }
    }

    /** ":port" of "name:port", or "". */
    private static String portOf(String host) {
        int colon = host == null ? -1 : host.lastIndexOf(':');
        return colon < 0 ? "" : host.substring(colon);
    }

    /** Drops every kept-alive login, so the next request logs in anew. */
    public static void resetAllAliveLogin() {
        synchronized (aliveConnections) {
            for (HttpURLConnection con : aliveConnections) {
                con.disconnect();
            }
            aliveConnections.clear();
        }
    }
}
