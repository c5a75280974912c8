// Stand-in for the open-platform SDK's talk parameters (com.lorreno.opensdk.media): the device talked to
// and the video sampling the caller sets.
package com.lorreno.opensdk.media;

import com.lorreno.lc_common.talk.VideoSampleCfg;

public class LCOpenSDK_ParamTalk {
    public String deviceId;
    public VideoSampleCfg videoSampleCfg;
    public boolean videoSampleEnable;
}
