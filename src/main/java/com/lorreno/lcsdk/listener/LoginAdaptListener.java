/*
 * Once added as an observer, update receives each StateChange that Login.setState sends through
 * LoginListener.notifyState, and passes its serial and state on to onLoginResult.
 */
package com.lorreno.lcsdk.listener;

import com.lorreno.lcsdk.LCSDK_LoginListener;
import com.lorreno.lcsdk.login.LoginListener;

import java.util.Observable;
import java.util.Observer;

/**
 * Hands the device state changes of LoginListener on to the app's LCSDK_LoginListener.
 */
public class LoginAdaptListener implements Observer {
    private final LCSDK_LoginListener mListener;

    public LoginAdaptListener(LCSDK_LoginListener listener) {
        mListener = listener;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any other argument, or a null listener, makes the update do nothing.
        if (mListener != null && arg instanceof LoginListener.StateChange) {
            LoginListener.StateChange change = (LoginListener.StateChange) arg;
            mListener.onLoginResult(change.deviceSn, change.state);
        }
    }
}
