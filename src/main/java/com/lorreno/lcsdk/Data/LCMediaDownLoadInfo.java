/*
 * Holds the settings for fetching and storing one record file of a download batch, as a mutable
 * bean with a getter and a setter per field. Fields that are never set keep their defaults: empty
 * strings, 0 for the numbers and false for the two transport flags.
 */
package com.lorreno.lcsdk.Data;

/**
 * One item of a time-lapse photo batch (LCSDK_Download.startDownLoadTimeLapsePhotography): the
 * device record file to fetch, where to write it, and how to read it.
 */
public class LCMediaDownLoadInfo {
    private int index;
    /**
     * Every String field starts as the empty string, so its getter returns null only after the
     * setter has been passed null.
     */
    private String filePath = "";
    private String deviceSn = "";
    private int channelId;
    private String productId = "";
    private String fileId = "";
    private int encryptMode;
    private String encryptKey = "";
    private String userName = "";
    private String passWord = "";
    /**
     * A long, so file offsets past 2 GB fit; nothing in this class checks the value's range.
     */
    private long endPos;
    private boolean tls;
    private boolean quic;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public boolean isTls() {
        return tls;
    }

    public void setTls(boolean tls) {
        this.tls = tls;
    }

    public boolean isQuic() {
        return quic;
    }

    public void setQuic(boolean quic) {
        this.quic = quic;
    }

    @Override
    public String toString() {
        // encryptKey and passWord are always printed as *** whatever they hold, so the text can go
        // to a log without exposing them. channelId is not part of the output.
        return "LCMediaDownLoadInfo{index=" + index + ", filePath=" + filePath + ", deviceSn=" + deviceSn + ", productId=" + productId + ", fileId=" + fileId + ", encryptMode=" + encryptMode + ", encryptKey=" + "***" + ", userName=" + userName + ", passWord=" + "***" + ", endPos=" + endPos + ", tls=" + tls + ", quic=" + quic + "}";
    }
}
