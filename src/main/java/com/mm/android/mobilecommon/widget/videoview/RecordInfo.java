/*
 * Plain public fields describing one recording; pairKey defaults to an empty string.
 */
package com.mm.android.mobilecommon.widget.videoview;

public class RecordInfo {
    public String deviceId;
    public String channelId;
    public String recordRegionId;
    public String size;
    public String pairKey = "";
    public long fileLength;
}
