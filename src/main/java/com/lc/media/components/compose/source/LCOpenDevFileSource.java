/*
 * Adds the settings for one device file to LCOpenRecordSource's tokens, speed and associated
 * channels: file id, start offset, timeout, MTS forcing, device auth password and TLS flag. Each
 * field starts empty, zero or false, so a source left unset starts at second 0 with no password.
 */
package com.lc.media.components.compose.source;

/**
 * A recording file on the device (SD card or NVR) played through the open platform.
 */
public class LCOpenDevFileSource extends LCOpenRecordSource {
    private String fileId = "";
    /**
     * Seconds into the file to start at.
     */
    private int offsetTime = 0;
    private int timeout = 0;
    private boolean forceMts = false;
    private String authPassword = "";
    private boolean isTls = false;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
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

    public boolean getForceMts() {
        return forceMts;
    }

    public void setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    /**
     * The TLS flag uses the isTls getter form, while forceMts is read through getForceMts.
     */
    public boolean isTls() {
        return isTls;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }
}
