package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.SystemClock;

public class UIUtils {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when this click follows the previous one within 500 ms; every button shares the one
     * last-click time.
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(FAST_CLICK_INTERVAL);
    }

    /**
     * True when this click follows the previous one within intervalMs; a fast click does not move
     * the last-click time.
     */
    public static synchronized boolean isFastDoubleClick(long intervalMs) {
        long time = SystemClock.elapsedRealtime();
        long sinceLast = time - lastClickTime;
        if (lastClickTime > 0 && sinceLast >= 0 && sinceLast < intervalMs) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
