package com.lorreno.lcsdk;

/**
 * Stream parameters of a device recording by time (LCSDK_PlayWindow.playDevRecordStreamByTime): the
 * encryption mode, the mode to fall back to and the device's product id.
 */
public class LCSDK_DevStreamByTimeParam {
    public int encryptMode_1;
    public int encryptMode_2;
    public String devicePid = "";

    @Override
    public String toString() {
        return "LCSDK_DevStreamByTimeParam{" + "encryptMode_1=" + encryptMode_1 + ", encryptMode_2=" + encryptMode_2 + ", devicePid=" + devicePid + "}";
    }
}
