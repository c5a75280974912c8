package com.mm.android.mobilecommon.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Gives the application context to code that has no context of its own. It is the Application the
 * process runs, looked up once from the framework.
 */
public class ContextHelper {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    @SuppressLint("PrivateApi")
    public static Context getAppContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                LogUtil.errorLog("ContextHelper", "no application", e);
            }
        }
        return appContext;
    }
}
