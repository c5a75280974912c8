/*
 * Adds what a time-span playback needs to LCOpenRecordSource: span bounds, main or sub stream,
 * timeout, MTS forcing, device auth password and TLS flag. Every field starts at zero, empty or
 * false except isMainStream. A source left unset therefore asks for the main stream over a span
 * from 0 to 0.
 */
package com.lc.media.components.compose.source;

/**
 * A time span of the device's (SD card or NVR) recordings played through the open platform.
 */
public class LCOpenDevTimeSource extends LCOpenRecordSource {
    private long startTime = 0;
    private long endTime = 0;
    /**
     * True by default, the only field here that does not start false, zero or empty.
     */
    private boolean isMainStream = true;
    private int timeout = 0;
    private boolean forceMts = false;
    private String authPassword = "";
    private boolean isTls = false;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isMainStream() {
        return isMainStream;
    }

    public void setMainStream(boolean mainStream) {
        isMainStream = mainStream;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Read as getForceMts, as in LCOpenDevFileSource, while TLS is read through isTls.
     */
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

    public boolean isTls() {
        return isTls;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }
}
