package com.lorreno.lcsdk;

/**
 * The version of this SDK layer.
 */
public class LCSDK_SdkVersion {
    private static final String SDK_VERSION = "LCSDK 2.0.20.14";

    public String GetSDKVersion() {
        return SDK_VERSION;
    }
}
