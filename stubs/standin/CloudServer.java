// Stand-in for the maker's cloud platform (stream URLs, cloud-record URLs, server config, device passwords,
// the devices' IoT services) and for a device's LAN service on its hot-spot (/things/v1/...). A plain HTTP
// server on loopback (com.sun.net.httpserver) that tests, the start and the example run in-process:
//     String base = CloudServer.start();              // "http://127.0.0.1:<ephemeral port>"
//     CloudServer.addDevice("SN1", "admin", "pw");     // the devices it knows
//     RequestClient.setHost(base); RequestClient.setAuth(user, token);
//     ... CloudServer.stop();
// Wire format (that of the RequestClient/IotManager stand-ins): POST /pcs/v1/<method> with the body
// {"data": {...}} and HTTP Basic authorization (user:token); the device's LAN paths take the parameters
// as the body. Every answer is HTTP 200 with {"code": <int>, "msg": "...", "data": {...}}, code 0 on success.
// Each method answers from the request's own fields.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lc.stl.util.encrypt.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CloudServer {
    public static final int OK = 0;
    /** A field missing or empty, or a body that is not JSON. */
    public static final int BAD_REQUEST = 400;
    public static final int NO_TOKEN = 401;
    public static final int UNKNOWN_DEVICE = 404;
    public static final int UNKNOWN_METHOD = 501;
    public static final int NOT_CONFIGURED = 503;

    /** A device the platform knows. */
    public static final class Device {
        public final String deviceId;
        public final String userName;
        public final String password;
        public String productId = "";
        /** Comma-separated abilities, put into the device's play tokens. */
        public String ability = "";
        public String catalog = "IPC";
        /** The LAN address the device's hot-spot service answers on (/things/v1/...); null: none. */
        public String ip;
        /** Set by the device's LAN service: the registration server it was given. */
        public String regAddr;
        public int regPort;
        /** Set by deviceCallRefuse: the user refused the device's call (the device stops ringing). */
        public volatile boolean callRefused;

        Device(String deviceId, String userName, String password) {
            this.deviceId = deviceId;
            this.userName = userName;
            this.password = password;
        }
    }

    /** One method: answers the data of the reply, or throws Failure for an error code. */
    public interface Handler {
        JsonObject handle(Call call) throws Failure;
    }

    /** A request: its data (or the LAN parameters), the account, and the server address the caller used. */
    public static final class Call {
        public final JsonObject data;
        public final String user;
        /** "host:port" as the caller addressed this server, for the URLs it answers. */
        public final String host;
        /** The device answering on the called address (LAN paths only). */
        public final Device lanDevice;

        Call(JsonObject data, String user, String host, Device lanDevice) {
            this.data = data;
            this.user = user;
            this.host = host;
            this.lanDevice = lanDevice;
        }

        /** A field the method needs; missing or empty: BAD_REQUEST. */
        public String field(String name) throws Failure {
            String value = opt(data, name);
            if (value.isEmpty()) {
                throw new Failure(BAD_REQUEST, "missing field " + name);
            }
            return value;
        }

        /** The known device named by the deviceId field, else UNKNOWN_DEVICE. */
        public Device device() throws Failure {
            String id = field("deviceId");
            Device device = DEVICES.get(id);
            if (device == null) {
                throw new Failure(UNKNOWN_DEVICE, "unknown device " + id);
            }
            return device;
        }
    }

    public static final class Failure extends Exception {
        final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    /** Methods under /pcs/v1/, by name; the IoT services as "iot.<service>". */
    private static final Map<String, Handler> METHODS = new ConcurrentHashMap<>();
    /** The device's LAN service, by path under /things/v1/. */
    private static final Map<String, Handler> LAN_PATHS = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;
    /** The IV the app was given (LCMediaConfig.initRestApi's encryptIV); device credentials are sent under it. */
    private static volatile String encryptIV;
    /** DeviceDetailService's alarm states, per device: "<channelId>/<enableType>" -> "on"/"off" ("off" until set). */
    private static final Map<Device, Map<String, String>> ALARM_STATUS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    static {
        METHODS.put("things.media.LoginStream", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("user", call.user);
            return out;
        });
        METHODS.put("things.media.GetRealTransferStreamUrl", call -> {
            Device device = call.device();
            return pair(stream(call, "realmonitor", opt(call.data, "type"), "device", device.deviceId,
                    "channel", call.field("channelId"), "subtype", call.field("streamId"),
                    "encrypt", opt(call.data, "encrypt")), "resource", "tls_resource", null);
        });
        METHODS.put("things.media.GetTalkTransferStreamUrl", call -> {
            Device device = call.device();
            return pair(stream(call, "talk", opt(call.data, "type"), "device", device.deviceId,
                    "channel", call.field("channelId"), "devicetype", opt(call.data, "deviceType"),
                    "talktype", opt(call.data, "talkType"), "encrypt", opt(call.data, "encrypt")),
                    "resource", "tls_resource", null);
        });
        METHODS.put("things.media.GetPlaybackTransferStreamUrlByTime", call -> {
            Device device = call.device();
            return pair(stream(call, "playback", opt(call.data, "type"), "device", device.deviceId,
                    "channel", call.field("channelId"), "subtype", opt(call.data, "streamId"),
                    "starttime", call.field("startTime"), "endtime", call.field("endTime"),
                    "encrypt", opt(call.data, "encrypt")), "resource", "tls_resource", null);
        });
        METHODS.put("things.media.GetPlaybackTransferStreamUrlByFile", call -> {
            Device device = call.device();
            return pair(stream(call, "playback/" + call.field("recordId"), opt(call.data, "type"),
                    "device", device.deviceId, "channel", call.field("channelId"),
                    "flowmode", opt(call.data, "flowMode"), "encrypt", opt(call.data, "encrypt")),
                    "resource", "tls_resource", "1".equals(opt(call.data, "quic")) ? "quic_resource" : null);
        });
        METHODS.put("cloud.record.GenerateRecordUrlById", call -> recordUrl(call, "record"));
        METHODS.put("cloud.record.GetCloudDiskUrlById", call -> recordUrl(call, "disk"));
        METHODS.put("common.service.GetServerConfig", call -> {
            String type = call.field("type");
            JsonArray services = new JsonArray();
            // This server is the only stream service ("pss"); there is no P2P server here.
            if (type.equals("all") || type.equals("pss")) {
                JsonObject pss = new JsonObject();
                int colon = call.host.lastIndexOf(':');
                pss.addProperty("host", call.host.substring(0, colon));
                pss.addProperty("type", "pss");
                pss.addProperty("port", Integer.parseInt(call.host.substring(colon + 1)));
                services.add(pss);
            }
            JsonObject out = new JsonObject();
            out.add("services", services);
            return out;
        });
        // DevPasswordAPI: the device's credentials, each Base64(AES/CBC/PKCS5) under the key rule that
        // LCSDK_Utils.decodeRTSPAuthString decodes with.
        METHODS.put("things.device.GetDevPassword", call -> {
            Device device = call.device();
            if (encryptIV == null) {
                throw new Failure(NOT_CONFIGURED, "encrypt IV not set");
            }
            JsonObject out = new JsonObject();
            out.addProperty("devicePassword", encryptCredential(device.password, device.deviceId));
            out.addProperty("deviceUsername", encryptCredential(device.userName, device.deviceId));
            return out;
        });
        // The devices' IoT services (IotManager): deviceId and channelId in the data, the service's own
        // fields in data.input.
        METHODS.put("iot.cm_getRealTransferStreamUrl", call -> iotStream(call, "realmonitor",
                "subtype", opt(input(call), "streamId")));
        METHODS.put("iot.cm_getTalkTransferStreamUrl", call -> iotStream(call, "talk",
                "talktype", opt(input(call), "talkType"), "devicetype", opt(input(call), "deviceType")));
        METHODS.put("iot.cm_getPlaybackTransferStreamUrlByTime", call -> iotStream(call, "playback",
                "subtype", opt(input(call), "streamId"), "starttime", opt(input(call), "startTime"),
                "endtime", opt(input(call), "endTime")));
        METHODS.put("iot.cm_getPlaybackTransferStreamUrlByFile", call -> iotStream(call,
                "playback/" + opt(input(call), "recordId")));
        // DeviceDetailService: a channel's alarm (enableType, e.g. motionDetect) read and set, kept per device.
        METHODS.put("getDeviceAlarmStatus", call -> {
            Map<String, String> states = alarmStates(call.device());
            String enableType = call.field("enableType");
            JsonObject out = new JsonObject();
            out.addProperty("enableType", enableType);
            out.addProperty("status", states.getOrDefault(call.field("channelId") + "/" + enableType, "off"));
            return out;
        });
        METHODS.put("modifyDeviceAlarmStatus", call -> {
            Map<String, String> states = alarmStates(call.device());
            String key = call.field("channelId") + "/" + call.field("enableType");
            states.put(key, Boolean.parseBoolean(call.field("enable")) ? "on" : "off");
            return new JsonObject();
        });
        // VideoTalkService: the user refused a known device's call; the productId must be the device's.
        METHODS.put("deviceCallRefuse", call -> {
            Device device = call.device();
            String productId = opt(call.data, "productId");
            if (!productId.equals(device.productId)) {
                throw new Failure(BAD_REQUEST, "device " + device.deviceId + " is not of product " + productId);
            }
            device.callRefused = true;
            JsonObject out = new JsonObject();
            out.addProperty("deviceId", device.deviceId);
            return out;
        });

        LAN_PATHS.put("deviceinfo/get", call -> {
            JsonObject out = new JsonObject();
            out.addProperty("deviceId", call.lanDevice.deviceId);
            out.addProperty("productId", call.lanDevice.productId);
            return out;
        });
        LAN_PATHS.put("dcs/cloud/regserver/conf", call -> {
            String addr = call.field("addr");
            call.lanDevice.regPort = Integer.parseInt(call.field("port"));
            call.lanDevice.regAddr = addr;
            return new JsonObject();
        });
        LAN_PATHS.put("wireless/wifi/set", call -> {
            call.field("SSID");
            call.field("password");
            return new JsonObject();
        });
    }

    private CloudServer() {
    }

    /** Starts the server on loopback with an ephemeral port (once) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            server.createContext("/", CloudServer::exchange);
            executor = Executors.newCachedThreadPool();
            server.setExecutor(executor);
            server.start();
            baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
        }
        return baseUrl;
    }

    /** Stops the server and forgets the devices. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            baseUrl = null;
        }
        DEVICES.clear();
    }

    public static Device addDevice(String deviceId, String userName, String password) {
        Device device = new Device(deviceId, userName, password);
        DEVICES.put(deviceId, device);
        return device;
    }

    public static void setEncryptIV(String iv) {
        encryptIV = iv;
    }

    /**
     * A play token for the device, as the open-platform SDK reads it (LCOpenSDK_DeviceInfo_Util.PlayTokenToObject):
     * Base64(AES/CBC/PKCS5 of the device's JSON, key = the MD5 hex of key, zero IV). Its stream address is this
     * server's.
     */
    public static String playToken(String deviceId, String key) throws Exception {
        Device device = DEVICES.get(deviceId);
        JsonObject info = new JsonObject();
        info.addProperty("deviceId", device.deviceId);
        info.addProperty("productId", device.productId);
        info.addProperty("ability", device.ability);
        info.addProperty("deviceCatalog", device.catalog);
        info.addProperty("devLoginName", device.userName);
        info.addProperty("devLoginPassword", device.password);
        JsonObject stream = new JsonObject();
        stream.addProperty("streamAddr", baseUrl.substring("http://".length()));
        info.add("streamInfo", stream);
        return Base64.getEncoder().encodeToString(aes(MD5.encrypt(key), new byte[16], info.toString()));
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        String host = hostHeader != null ? hostHeader
                : exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        JsonObject reply = new JsonObject();
        try {
            JsonElement body;
            try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = JsonParser.parseReader(in);
            }
            JsonObject params = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            JsonObject data;
            if (path.startsWith("/pcs/v1/")) {
                String user = user(exchange.getRequestHeaders().getFirst("Authorization"));
                Handler handler = METHODS.get(path.substring("/pcs/v1/".length()));
                if (handler == null) {
                    throw new Failure(UNKNOWN_METHOD, "unknown method");
                }
                data = handler.handle(new Call(params.has("data") && params.get("data").isJsonObject()
                        ? params.getAsJsonObject("data") : new JsonObject(), user, host, null));
            } else if (path.startsWith("/things/v1/")) {
                Handler handler = LAN_PATHS.get(path.substring("/things/v1/".length()));
                if (handler == null) {
                    throw new Failure(UNKNOWN_METHOD, "unknown path");
                }
                String ip = host.substring(0, host.lastIndexOf(':'));
                Device device = null;
                for (Device d : DEVICES.values()) {
                    if (ip.equals(d.ip)) {
                        device = d;
                    }
                }
                if (device == null) {
                    throw new Failure(UNKNOWN_DEVICE, "no device at " + ip);
                }
                data = handler.handle(new Call(params, null, host, device));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            reply.addProperty("code", OK);
            reply.addProperty("msg", "success");
            reply.add("data", data);
        } catch (Failure f) {
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("code", BAD_REQUEST);
            reply.addProperty("msg", e.toString());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The account of an "Authorization: Basic base64(user:token)" header; none or an empty token: NO_TOKEN. */
    private static String user(String authorization) throws Failure {
        if (authorization != null && authorization.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            if (colon >= 0 && colon < pair.length() - 1) {
                return pair.substring(0, colon);
            }
        }
        throw new Failure(NO_TOKEN, "missing token");
    }

    static String opt(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> alarmStates(Device device) {
        return ALARM_STATUS.computeIfAbsent(device, d -> new ConcurrentHashMap<>());
    }

    private static JsonObject input(Call call) {
        JsonElement input = call.data.get("input");
        return input != null && input.isJsonObject() ? input.getAsJsonObject() : new JsonObject();
    }

    /**
     * A stream URL on this server: scheme http for the DHHTTP stream types (RTSV1, PBSV1), else rtsp
     * (s appended by pair for TLS), path /cam/<kind>, and the non-empty query pairs.
     */
    private static String stream(Call call, String kind, String type, String... query) {
        StringBuilder url = new StringBuilder(type.endsWith("SV1") ? "http" : "rtsp")
                .append("://").append(call.host).append("/cam/").append(kind);
        char sep = '?';
        for (int i = 0; i < query.length; i += 2) {
            if (!query[i + 1].isEmpty()) {
                url.append(sep).append(query[i]).append('=')
                        .append(URLEncoder.encode(query[i + 1], StandardCharsets.UTF_8));
                sep = '&';
            }
        }
        return url.toString();
    }

    /** The plain URL under plainKey, its TLS form under tlsKey and, when quicKey is given, its QUIC form. */
    private static JsonObject pair(String url, String plainKey, String tlsKey, String quicKey) {
        JsonObject out = new JsonObject();
        int colon = url.indexOf(':');
        out.addProperty(plainKey, url);
        out.addProperty(tlsKey, url.substring(0, colon) + "s" + url.substring(colon));
        if (quicKey != null) {
            out.addProperty(quicKey, "quic" + url.substring(colon));
        }
        return out;
    }

    private static JsonObject iotStream(Call call, String kind, String... query) throws Failure {
        Device device = call.device();
        JsonObject in = input(call);
        String[] all = new String[query.length + 6];
        all[0] = "device";
        all[1] = device.deviceId;
        all[2] = "channel";
        all[3] = call.field("channelId");
        all[4] = "encrypt";
        all[5] = opt(in, "encrypt");
        System.arraycopy(query, 0, all, 6, query.length);
        return pair(stream(call, kind, opt(in, "type"), all), "resource", "tlsResource",
                "1".equals(opt(in, "quic")) ? "quicResource" : null);
    }

    private static JsonObject recordUrl(Call call, String store) throws Failure {
        Device device = call.device();
        String url = "http://" + call.host + "/cloud/" + store + "/" + device.deviceId + "/"
                + call.field("channelId") + "/" + call.field("recordId") + ".m3u8";
        String region = opt(call.data, "region");
        JsonObject out = new JsonObject();
        out.addProperty("url", region.isEmpty() ? url : url + "?region=" + URLEncoder.encode(region, StandardCharsets.UTF_8));
        out.addProperty("token", UUID.randomUUID().toString());
        return out;
    }

    /** The same key rule as LCSDK_Utils.decodeRTSPAuthString: key = MD5 hex of (device id upper-cased + suffix). */
    private static String encryptCredential(String value, String deviceId) throws Failure {
        try {
            byte[] iv = encryptIV.getBytes(StandardCharsets.UTF_8);
            return Base64.getEncoder().encodeToString(aes(MD5.encrypt(deviceId.toUpperCase() + "DAHUAKEY"), iv, value));
        } catch (Exception e) {
            throw new Failure(NOT_CONFIGURED, "bad encrypt IV: " + e.getMessage());
        }
    }

    private static byte[] aes(String key, byte[] iv, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }
}
