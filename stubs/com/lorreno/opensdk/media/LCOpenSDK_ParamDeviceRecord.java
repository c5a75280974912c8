// Stand-in for the open-platform SDK's parameters of a device (SD-card) record (com.lorreno.opensdk.media): the device
// channel a play window opens.
package com.lorreno.opensdk.media;

public class LCOpenSDK_ParamDeviceRecord {
    public String deviceId;
    public int channelId;
}
