package com.lorreno.lcsdk.login;

import java.util.Observable;

/**
 * Tells its observers (LoginAdaptListener) when the link state of a device changes; the argument
 * is a StateChange.
 */
public class LoginListener extends Observable {
    private static final LoginListener sInstance = new LoginListener();

    public static LoginListener getInstance() {
        return sInstance;
    }

    /** One device's new link state. */
    public static class StateChange {
        public final String deviceSn;
        public final int state;

        public StateChange(String deviceSn, int state) {
            this.deviceSn = deviceSn;
            this.state = state;
        }
    }

    void notifyState(String deviceSn, int state) {
        setChanged();
        notifyObservers(new StateChange(deviceSn, state));
    }
}
