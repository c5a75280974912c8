// Stand-in for the open-platform SDK's talk callbacks (com.lorreno.opensdk.media).
package com.lorreno.opensdk.media;

public abstract class LCOpenSDK_TalkerListener {
    /** ("1000", 5) when the talk is up; ("-1", 99) when it cannot start. */
    public void onTalkResult(String error, int type) {
    }
}
