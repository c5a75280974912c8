package com.mm.android.mobilecommon.base;

/**
 * Listener of a runtime permission request: onGranted is called once every requested permission
 * has been granted. The default body does nothing.
 */
public class DefaultPermissionListener {

    public void onGranted() {
    }
}
