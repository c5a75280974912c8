package com.lorreno.lcsdk;

/**
 * Stream parameters of a cloud recording (play or download): the device's product id.
 */
public class LCSDK_StreamCloudParam {
    public String devicePid = "";

    @Override
    public String toString() {
        return "LCSDK_StreamCloudParam{" + "devicePid=" + devicePid + "}";
    }
}
