package com.mm.android.mobilecommon.openapi;

/**
 * Holds the open-platform access token of the signed-in (sub)account; the app sets it after login
 * and the play and talk requests read it.
 */
public class TokenHelper {
    private static final TokenHelper INSTANCE = new TokenHelper();

    public String subAccessToken = "";

    public static TokenHelper getInstance() {
        return INSTANCE;
    }
}
