// Stand-in for the native engine's WSSE HTTP client to devices (com.lorreno.common.HttpWsseClient):
// no device is reached; it keeps the upgrade each device was asked for and answers the progress
// query from that, in JSON.
package com.lorreno.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class HttpWsseClient {

    public static class ClientInterface {
        private static final Map<String, String> upgrades = new HashMap<>();

        /** Asks the device deviceSN at host:port to upgrade; an incomplete address is refused. */
        public static synchronized String upgradeDevice(String host, int port, boolean isHttps, String deviceSN,
                                                        String userName, String password) {
            if (isEmpty(host) || port <= 0 || isEmpty(deviceSN)) {
                return answer(-1, deviceSN, "bad address");
            }
            upgrades.put(deviceSN, (isHttps ? "https://" : "http://") + host + ":" + port);
            return answer(0, deviceSN, "upgrading");
        }

        /** Reports whether an upgrade was asked of deviceSN at the same address. */
        public static synchronized String queryUpgradeProcess(String host, int port, boolean isHttps, String deviceSN,
                                                              String userName, String password) {
            String address = (isHttps ? "https://" : "http://") + host + ":" + port;
            if (isEmpty(deviceSN) || !address.equals(upgrades.get(deviceSN))) {
                return answer(-1, deviceSN, "no upgrade");
            }
            return answer(0, deviceSN, "upgrading");
        }

        private static boolean isEmpty(String s) {
            return s == null || s.isEmpty();
        }

        private static String answer(int code, String deviceSN, String state) {
            try {
                return new JSONObject().put("code", code).put("deviceSn", deviceSN).put("state", state).toString();
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
