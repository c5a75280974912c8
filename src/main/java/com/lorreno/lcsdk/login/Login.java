package com.lorreno.lcsdk.login;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.lcsdk.listener.NetsdkLoginAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device links of the SDK: the P2P server set-up, the devices added, their link state, and
 * NetSDK logins to Dahua devices. P2P tunnels and the SDK licence belong to the engine
 * (LoginManager); NetSDK logins go through the login the app sets (SetNetSDKLogin).
 */
public class Login {
    private static final String TAG = "LCSDK_Login";
    /** Link states of a device (getDevState). */
    public static final int DEV_STATE_OFFLINE = 0;
    public static final int DEV_STATE_ONLINE = 1;
    /** getErrNo of a device no login was tried for, or whose login failed without a NetSDK login set. */
    public static final int ERR_NO_LOGIN = -1;

    private static volatile Login sInstance;

    /** The P2P server and account set by the init calls; null before any. */
    private String p2pServer;
    private int p2pPort;
    private String reportServer;
    private int reportPort;
    private String userName;
    private String password;
    private boolean isRelay;
    private String clientId;
    private int maxDeviceNum = Integer.MAX_VALUE;
    private int reportInterval;
    private int reportMaxFileCount;
    private String sessionInfo;
    private NetsdkLoginAdapt netsdkLogin;
    private String lastLoginResult;
    /** Devices added, by serial: the JSON they were added with. */
    private final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    private final Map<String, Integer> devStates = new ConcurrentHashMap<>();
    private final Map<String, Long> netsdkHandles = new ConcurrentHashMap<>();
    private final Map<String, Integer> errNos = new ConcurrentHashMap<>();

    public static Login getInstance() {
        if (sInstance == null) {
            synchronized (Login.class) {
                if (sInstance == null) {
                    sInstance = new Login();
                }
            }
        }
        return sInstance;
    }

    public void init(String p2pSerIP, int p2pSerPort, String reportSerIP, int reportSerPort, String username,
                     String pwd, boolean isRelay) {
        initP2PSeverAfterSDK(p2pSerIP, p2pSerPort, reportSerIP, reportSerPort, username, pwd, isRelay);
    }

    public synchronized void initP2PSeverAfterSDK(String p2pSerIP, int p2pSerPort, String reportSerIP,
                                                  int reportSerPort, String username, String pwd, boolean isRelay) {
        this.p2pServer = p2pSerIP;
        this.p2pPort = p2pSerPort;
        this.reportServer = reportSerIP;
        this.reportPort = reportSerPort;
        this.userName = username;
        this.password = pwd;
        this.isRelay = isRelay;
    }

    /** The P2P server by domain: its IPv4 address is used when given, else the domain. */
    public void initP2PSeverAfterSDKEx(String p2pSerDomain, String p2pSvrIpv4Addr, String p2pSvrIpv6Addr,
                                       int p2pSerPort, String reportSerIP, int reportSerPort, String username,
                                       String pwd, boolean isRelay) {
        String server = p2pSvrIpv4Addr != null && !p2pSvrIpv4Addr.isEmpty() ? p2pSvrIpv4Addr : p2pSerDomain;
        initP2PSeverAfterSDK(server, p2pSerPort, reportSerIP, reportSerPort, username, pwd, isRelay);
    }

    /** Only the account: devices are reached without a P2P server. */
    public void initWithoutSrv(String username, String pwd, boolean isRelay) {
        initP2PSeverAfterSDK(null, 0, null, 0, username, pwd, isRelay);
    }

    /** The licence is checked by the engine. */
    public boolean initSDK(String license) {
        return LoginManager.getInstance().initSDK(license);
    }

    /** Loads a NetSDK library from a file (a backup copy of the app's). */
    public boolean initSDK2(String backupNetSDKPath) {
        try {
            System.load(backupNetSDKPath);
            return true;
        } catch (Throwable e) {
            LCLogger.e(TAG, "initSDK2 failed: " + e);
            return false;
        }
    }

    /** Loads the app's NetSDK library. */
    public boolean initLCNetSDK() {
        try {
            System.loadLibrary("netsdk");
            return true;
        } catch (Throwable e) {
            LCLogger.e(TAG, "initLCNetSDK failed: " + e);
            return false;
        }
    }

    /**
     * The AH encryption service needs its native library (AHEncrypt) and its configuration file.
     */
    public boolean initAHEncryptService(String terminalId, String svrAddr, String configPath) {
        if (configPath == null || !new java.io.File(configPath).isFile()) {
            return false;
        }
        try {
            System.loadLibrary("AHEncrypt");
            return true;
        } catch (Throwable e) {
            LCLogger.e(TAG, "initAHEncryptService failed: " + e);
            return false;
        }
    }

    public void setClientId(String id) {
        clientId = id;
    }

    /** Forgets the set-up and every device. */
    public synchronized void uninit() {
        delAllDevices();
        p2pServer = null;
        reportServer = null;
        userName = null;
        password = null;
    }

    public void setMaxDeviceNum(int maxdev) {
        maxDeviceNum = maxdev;
    }

    /**
     * @param devicesJson a JSON array of devices, each an object with at least "Sn"
     * @return false for malformed JSON or when the devices would pass the maximum
     */
    public boolean addDevices(String devicesJson) {
        JSONArray list = parseDevices(devicesJson);
        if (list == null) {
            return false;
        }
        Set<String> newSns = new HashSet<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject device = list.optJSONObject(i);
            String sn = device == null ? "" : device.optString("Sn");
            if (sn.isEmpty()) {
                return false;
            }
            if (!devices.containsKey(sn)) {
                newSns.add(sn);
            }
        }
        if (devices.size() + newSns.size() > maxDeviceNum) {
            return false;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject device = list.optJSONObject(i);
            String sn = device.optString("Sn");
            devices.put(sn, device);
            setState(sn, DEV_STATE_OFFLINE);
        }
        return true;
    }

    public boolean delDevices(String devicesJson) {
        JSONArray list = parseDevices(devicesJson);
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject device = list.optJSONObject(i);
            if (device != null) {
                forget(device.optString("Sn"));
            }
        }
        return true;
    }

    public void delAllDevices() {
        for (String sn : devices.keySet()) {
            forget(sn);
        }
    }

    private void forget(String sn) {
        devices.remove(sn);
        devStates.remove(sn);
        netsdkHandles.remove(sn);
        errNos.remove(sn);
    }

    private static JSONArray parseDevices(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** Drops every device's link. */
    public boolean disConnectAll() {
        for (String sn : devices.keySet()) {
            netsdkHandles.remove(sn);
            setState(sn, DEV_STATE_OFFLINE);
        }
        return true;
    }

    /**
     * Links every device again: through a NetSDK login when the app set one, else (no P2P tunnel
     * in the engine) they stay offline. False before any init.
     */
    public boolean reConnectAll() {
        if (userName == null) {
            return false;
        }
        for (JSONObject device : devices.values()) {
            getNetSDKHandler(device.toString(), 15000, false);
        }
        return true;
    }

    public void notifyConnectionChange() {
        reConnectAll();
    }

    private void setState(String sn, int state) {
        Integer before = devStates.put(sn, state);
        if (before == null || before != state) {
            LoginListener.getInstance().notifyState(sn, state);
        }
    }

    /**
     * A NetSDK login handle for the device the JSON describes ({"Sn", "Type", "Port", "User",
     * "Pwd", "LoginType"}), through the app's NetSDK login; 0 when there is none. With isCache a
     * handle already got for the device is given again.
     */
    public long getNetSDKHandler(String loginJson, int timeOut, boolean isCache) {
        String sn;
        try {
            sn = new JSONObject(loginJson).optString("Sn");
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
        Long cached = netsdkHandles.get(sn);
        if (isCache && cached != null) {
            return cached;
        }
        long handle = netsdkLogin == null ? 0 : netsdkLogin.login(loginJson, timeOut);
        errNos.put(sn, handle != 0 ? 0 : ERR_NO_LOGIN);
        if (handle != 0) {
            netsdkHandles.put(sn, handle);
        }
        if (devices.containsKey(sn)) {
            setState(sn, handle != 0 ? DEV_STATE_ONLINE : DEV_STATE_OFFLINE);
        }
        return handle;
    }

    /** The same login for a device by its credentials. */
    public long getNetSDKHandler(String deviceSn, String userName, String password, String loginType, int timeOut,
                                 long context, String devP2PAk, String devP2PSk) {
        JSONObject json = new JSONObject();
        try {
            json.put("Sn", deviceSn);
            json.put("Type", 0);
            json.put("Port", 0);
            json.put("User", userName);
            json.put("Pwd", password);
            json.put("LoginType", loginType);
            json.put("P2PAk", devP2PAk);
            json.put("P2PSk", devP2PSk);
        } catch (JSONException e) {
            return 0;
        }
        return getNetSDKHandler(json.toString(), timeOut, false);
    }

    public long tryNetSDKConnect(String deviceSn, int timeOut, boolean isCache, int[] outErrno) {
        long handle = getNetSDKHandler(deviceJson(deviceSn), timeOut, isCache);
        if (outErrno != null && outErrno.length > 0) {
            outErrno[0] = getErrNo(deviceSn);
        }
        return handle;
    }

    private String deviceJson(String deviceSn) {
        JSONObject device = devices.get(deviceSn);
        if (device != null) {
            return device.toString();
        }
        return "{\"Sn\":" + JSONObject.quote(deviceSn) + "}";
    }

    /** The local port of the engine's P2P tunnel to the device's port; -1 when there is none. */
    public int getP2PPort(String devsn, int port, int timeOut) {
        return LoginManager.getInstance().getP2PPort(devsn, port, timeOut);
    }

    /** As above; state gets the device's link state and count the number of tries (0). */
    public int getP2PPort(String devsn, int[] state, int timeOut, int[] count) {
        if (state != null && state.length > 0) {
            state[0] = getDevState(devsn);
        }
        if (count != null && count.length > 0) {
            count[0] = 0;
        }
        return getP2PPort(devsn, 0, timeOut);
    }

    public int getP2PPort(String devsn, int timeOut) {
        return getP2PPort(devsn, 0, timeOut);
    }

    public int getErrNo(String deviceSn) {
        Integer errNo = deviceSn == null ? null : errNos.get(deviceSn);
        return errNo == null ? ERR_NO_LOGIN : errNo;
    }

    public int getDevState(String deviceSn) {
        Integer state = deviceSn == null ? null : devStates.get(deviceSn);
        return state == null ? DEV_STATE_OFFLINE : state;
    }

    /** {"Sn", "State", "ErrNo", "Relay"} of the device. */
    public String getDevLogInfo(String deviceSn) {
        JSONObject json = new JSONObject();
        try {
            json.put("Sn", deviceSn);
            json.put("State", getDevState(deviceSn));
            json.put("ErrNo", getErrNo(deviceSn));
            json.put("Relay", isRelay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void SetNetSDKLogin(NetsdkLoginAdapt adapt) {
        netsdkLogin = adapt;
    }

    /** The app tells the result of its own NetSDK login ("true" when the password was refused). */
    public void NotifyLoginResult(String bInvalidPwd) {
        lastLoginResult = bInvalidPwd;
        LCLogger.d(TAG, "NotifyLoginResult " + bInvalidPwd);
    }

    public int getP2PLinkType(String sn, String pid) {
        return LoginManager.getInstance().getP2PLinkType(sn, pid);
    }

    /** The talk server of the session; false when it is incomplete. */
    public boolean setSessionInfo(short client, String talkIp, short talkPort, String talkB, String sessionId) {
        if (talkIp == null || talkIp.isEmpty() || sessionId == null || sessionId.isEmpty()) {
            return false;
        }
        sessionInfo = client + "|" + talkIp + ":" + talkPort + "|" + talkB + "|" + sessionId;
        return true;
    }

    public void setLogReportConfig(int interval, int maxFileCount) {
        reportInterval = interval;
        reportMaxFileCount = maxFileCount;
    }

    /** The IP kinds the phone has: 1 IPv4, 2 IPv6, 3 both, 0 none (loopback and link-local left out). */
    public int getNetIPType() {
        int type = 0;
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (address instanceof Inet4Address) {
                        type |= 1;
                    } else if (address instanceof Inet6Address) {
                        type |= 2;
                    }
                }
            }
        } catch (Exception e) {
            LCLogger.e(TAG, "getNetIPType: " + e);
        }
        return type;
    }

    public void updateP2PUsernamePwd(String username, String pwd) {
        userName = username;
        password = pwd;
    }
}
