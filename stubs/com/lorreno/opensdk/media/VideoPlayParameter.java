// Stand-in for the open-platform SDK's download parameters (com.lorreno.opensdk.media): what to download
// and where to; LCOpenSDK_Download reads them.
package com.lorreno.opensdk.media;

public class VideoPlayParameter {
    int index;
    String token;
    String playToken;
    String deviceID;
    String filepath;
    String fileId;
    String decryptKey;
    long startTime;
    long endTime;
    int recordType;
    String productId;
    boolean tlsEnable;
    int channelID;
    boolean byTime;
    int definitionMode;
    float speed;

    public VideoPlayParameter setIndex(int index) {
        this.index = index;
        return this;
    }

    public VideoPlayParameter setToken(String token) {
        this.token = token;
        return this;
    }

    public VideoPlayParameter setPlayToken(String playToken) {
        this.playToken = playToken;
        return this;
    }

    public VideoPlayParameter setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public VideoPlayParameter setFilepath(String filepath) {
        this.filepath = filepath;
        return this;
    }

    public VideoPlayParameter setFileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    public VideoPlayParameter setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
        return this;
    }

    public VideoPlayParameter setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public VideoPlayParameter setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public VideoPlayParameter setRecordType(int recordType) {
        this.recordType = recordType;
        return this;
    }

    public VideoPlayParameter setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public VideoPlayParameter setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
        return this;
    }

    public VideoPlayParameter setChannelID(int channelID) {
        this.channelID = channelID;
        return this;
    }

    /** True: the record between startTime and endTime; false: the record file fileId. */
    public VideoPlayParameter setByTime(boolean byTime) {
        this.byTime = byTime;
        return this;
    }

    public VideoPlayParameter setDefinitionMode(int definitionMode) {
        this.definitionMode = definitionMode;
        return this;
    }

    public VideoPlayParameter setSpeed(float speed) {
        this.speed = speed;
        return this;
    }
}
