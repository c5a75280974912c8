// Stand-in for the open-platform SDK's parameters of a cloud record (com.lorreno.opensdk.media): the device
// channel a play window opens.
package com.lorreno.opensdk.media;

public class LCOpenSDK_ParamCloudRecord {
    public String deviceId;
    public int channelId;
}
