package com.lc.media.components.compose.source;

/**
 * A cloud recording played through the open platform.
 */
public class LCOpenCloudSource extends LCOpenRecordSource {
    /**
     * Identifies the cloud recording to play.
     */
    private String recordRegionId = "";
    private String recordType = "";
    /**
     * Seconds into the recording to start at.
     */
    private int offsetTime = 0;
    private int timeout = 0;

    public String getRecordRegionId() {
        return recordRegionId;
    }

    public void setRecordRegionId(String recordRegionId) {
        this.recordRegionId = recordRegionId;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
