/*
 * Plain holder of cloud-recording parameters. Each field is read and written only through its
 * getter and setter, with no checks. Numbers default to zero, the flag to false and the type to an
 * empty string. region, recordPath and the later string fields start as null. The compose plugin's
 * cloud check rejects a source whose region or recordPath is still null, so set both before
 * playing.
 */
package com.lc.media.components.cloud;

import com.lc.media.components.source.RecordRemoteSource;

/**
 * A cloud recording. A nonzero handle (with its port) replays a stream handed over from another
 * player; otherwise the record fields below are played, from the cloud disk when
 * isCloudDiskRecord is set.
 */
public class LCCloudSource extends RecordRemoteSource {
    /**
     * Set together with port as one pair. For example, ILCComPlugin.getStreamHandle returns [port,
     * handle]; its [0, 0] means no stream, which leaves this source on the record-field path.
     */
    private long handle = 0;
    private long port = 0;
    private long recordId = 0;
    /**
     * Unlike the other string fields, this one starts as an empty string rather than null.
     */
    private String cloudRecordType = "";
    /**
     * Null until set; the compose plugin's cloud check fails while this or recordPath is null.
     */
    private String region;
    private String recordPath;
    private int hlsType = 0;
    private int offsetTime = 0;
    private int encryptMode = 0;
    private int timeout = 0;
    private int playframeRate = 0;
    private boolean isCloudDiskRecord = false;
    /**
     * m3uPath through streamAddr line up with the six extra parameters of ICloudPresenter's longer
     * playCloudRecordStream overload; all start null.
     */
    private String m3uPath;
    private String uid;
    private String ak;
    private String fileToken;
    private String expireTime;
    private String streamAddr;

    public long getHandle() {
        return handle;
    }

    /**
     * No check is made here; leaving it at 0 keeps playback on the record fields.
     */
    public void setHandle(long handle) {
        this.handle = handle;
    }

    public long getPort() {
        return port;
    }

    public void setPort(long port) {
        this.port = port;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getCloudRecordType() {
        return cloudRecordType;
    }

    public void setCloudRecordType(String cloudRecordType) {
        this.cloudRecordType = cloudRecordType;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public int getHlsType() {
        return hlsType;
    }

    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }

    /**
     * Start offset into the recording, in seconds.
     */
    public int getOffsetTime() {
        return offsetTime;
    }

    /**
     * Seconds, as the getter says; nothing checks it against the recording's length.
     */
    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getPlayframeRate() {
        return playframeRate;
    }

    public void setPlayframeRate(int playframeRate) {
        this.playframeRate = playframeRate;
    }

    public boolean isCloudDiskRecord() {
        return isCloudDiskRecord;
    }

    /**
     * The getter is isCloudDiskRecord and the setter is setCloudDiskRecord, the bean pairing for a
     * boolean property named cloudDiskRecord.
     */
    public void setCloudDiskRecord(boolean cloudDiskRecord) {
        isCloudDiskRecord = cloudDiskRecord;
    }

    public String getM3uPath() {
        return m3uPath;
    }

    public void setM3uPath(String m3uPath) {
        this.m3uPath = m3uPath;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getFileToken() {
        return fileToken;
    }

    public void setFileToken(String fileToken) {
        this.fileToken = fileToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getStreamAddr() {
        return streamAddr;
    }

    public void setStreamAddr(String streamAddr) {
        this.streamAddr = streamAddr;
    }
}
