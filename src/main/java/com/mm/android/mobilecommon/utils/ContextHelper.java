package com.mm.android.mobilecommon.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Gives the application context to code that has no context of its own: the Application the
 * process runs, as the framework knows it.
 */
public class ContextHelper {

    @SuppressLint("PrivateApi")
    public static Context getAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            LogUtil.errorLog("ContextHelper", "no application", e);
            return null;
        }
    }
}
