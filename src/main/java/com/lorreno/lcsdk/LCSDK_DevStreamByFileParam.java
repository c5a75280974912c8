package com.lorreno.lcsdk;

/**
 * Stream parameters of a device recording by file (LCSDK_PlayWindow.playDevRecordStreamByFile): the
 * encryption mode, the mode to fall back to and the device's product id.
 */
public class LCSDK_DevStreamByFileParam {
    public int encryptMode_1;
    public int encryptMode_2;
    public String devicePid = "";

    @Override
    public String toString() {
        return "LCSDK_DevStreamByFileParam{" + "encryptMode_1=" + encryptMode_1 + ", encryptMode_2=" + encryptMode_2 + ", devicePid=" + devicePid + "}";
    }
}
