package com.lorreno.lcsdk;

/**
 * Stream parameters of a talk (LCSDK_Talk.startMediaTalk): the encryption mode, the mode to fall back
 * to (4, AnHeng, falls back on certain errors), the device's product id and the channel it is
 * bound to (NVR or cloud binding).
 */
public class LCSDK_TalkStreamParam {
    public int encryptMode_1;
    public int encryptMode_2;
    public String devicePid = "";
    public String bindDid = "";
    public String bindPid = "";
    public int bindCid;

    @Override
    public String toString() {
        return "LCSDK_TalkStreamParam{" + "encryptMode_1=" + encryptMode_1 + ", encryptMode_2=" + encryptMode_2 + ", devicePid=" + devicePid + ", bindDid=" + bindDid + ", bindPid=" + bindPid + ", bindCid=" + bindCid + "}";
    }
}
