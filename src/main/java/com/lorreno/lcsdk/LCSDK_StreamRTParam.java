package com.lorreno.lcsdk;

/**
 * Stream parameters of a live stream (LCSDK_PlayWindow.playRealTimeStream): the encryption mode, the
 * mode to fall back to, the device's product id and the picture size asked for.
 */
public class LCSDK_StreamRTParam {
    public int encryptMode_1;
    public int encryptMode_2;
    public String devicePid = "";
    public int imageSize;

    @Override
    public String toString() {
        return "LCSDK_StreamRTParam{" + "encryptMode_1=" + encryptMode_1 + ", encryptMode_2=" + encryptMode_2 + ", devicePid=" + devicePid + ", imageSize=" + imageSize + "}";
    }
}
