// Stand-in for the open-platform SDK's key store (com.lorreno.opensdk.media, the name is the code's):
// holds the app's play-token key; nothing in this project stores one, so it is empty.
package com.lorreno.opensdk.media;

public class LCOpenSDK_Strore {
    private static final LCOpenSDK_Strore INSTANCE = new LCOpenSDK_Strore();
    private String key = "";

    public static LCOpenSDK_Strore getInstance() {
        return INSTANCE;
    }

    public String getKey() {
        return key;
    }
}
