// Stand-in for the open-platform SDK's tracking helper (com.lorreno.opensdk.burypoint): request ids.
package com.lorreno.opensdk.burypoint;

import java.util.UUID;

public class LCOpenSDK_BuryPoint {
    /** A new request id for each call. */
    public static String getRequestid() {
        return UUID.randomUUID().toString();
    }
}
