// Stand-in for the native engine's P2P login manager (com.lorreno.common.login.LoginManager): it
// opens no P2P tunnel, so a device is reached at its own port and no P2P link type is known; a
// licence passed to initSDK is refused.
package com.lorreno.common.login;

import com.lorreno.common.log.LCLogger;

public class LoginManager {
    private static final String TAG = "LoginManager";
    /** Link type reported while no P2P link to the device exists. */
    private static final int LINK_NONE = 0;

    private static volatile LoginManager instance;
    private int logLevel;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    /** No licence is accepted by this stand-in. */
    public boolean initSDK(String license) {
        LCLogger.w(TAG, "initSDK: licence refused");
        return false;
    }

    /**
     * Local port through which the device's upgrade service (defPort on the device) is reached.
     * Without a P2P tunnel that is the device's own port; an unnamed device has none (-1).
     */
    public int getUpgradePort(String deviceSn, int defPort, int timeout) {
        if (deviceSn == null || deviceSn.isEmpty()) {
            return -1;
        }
        return defPort;
    }

    /**
     * Local port of the P2P tunnel to port on the device. No tunnel is opened here, so, as the
     * engine answers for a device with none, there is no port (-1).
     */
    public int getP2PPort(String deviceSn, int port, int timeout) {
        LCLogger.d(TAG, "getP2PPort: no P2P tunnel to " + deviceSn + ":" + port);
        return -1;
    }

    public int getP2PLinkType(String deviceSn, String devicePid) {
        return LINK_NONE;
    }
}
