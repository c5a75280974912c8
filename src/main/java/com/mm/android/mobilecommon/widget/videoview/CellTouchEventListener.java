/*
 * Callback contract through which a video cell reports taps, drags and finger release, each
 * identified by its cell ID.
 */
package com.mm.android.mobilecommon.widget.videoview;

public interface CellTouchEventListener {
    void onTouchEvent(String cellID); //surfaceView 点击事件

    void onWindowMove(String cellID, float downX, float windowMoveX);

    void onWindowActionUp(String cellID);

}
