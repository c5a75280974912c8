// Stand-in for the open-platform SDK's PTZ command (com.lorreno.opensdk.media); callers only pass it on
// to LCOpenSDK_PlayRealWindow.controlMovePTZ.
package com.lorreno.opensdk.media;

public class PTZControllerInfo {
}
