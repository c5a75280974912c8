// Stand-in for the open-platform SDK's touch callbacks of a play window (com.lorreno.opensdk.base).
package com.lorreno.opensdk.base;

public interface LCOpenSDK_TouchListener {
    void onWindowMove(int winId, float dx, float dy);

    void onWindowLongPressBegin(int winId, int screenNo, float dx, float dy);

    void onControlClick(int winId, float dx, float dy);

    void onWindowDBClick(int winId, float dx, float dy);

    void onWindowActionUp(int winId);

    void onWindowLongPressEnd(int winId);
}
