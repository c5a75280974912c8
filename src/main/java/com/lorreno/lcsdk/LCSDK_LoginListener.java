package com.lorreno.lcsdk;

/**
 * The app's callback for the state of the device links that LCSDK_Login keeps (setListener).
 */
public interface LCSDK_LoginListener {
    /**
     * @param deviceSn the device
     * @param state    its link state, as LCSDK_Login.getDevState gives it
     */
    void onLoginResult(String deviceSn, int state);
}
