package com.lc.media.components.live.source;

/**
 * Live view of a third-party (onvif/GB28181) device on the local network, logged in with the
 * auth name and password of LCRealSource.
 */
public class LCIPLiveSource extends LCRealSource {
    private String localIP = "";
    private int localRtspPort = 0;
    private int localHttpPort = 0;
    private boolean isPrivate = false;
    private boolean isTls = false;

    public String getLocalIP() {
        return localIP;
    }

    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    public int getLocalRtspPort() {
        return localRtspPort;
    }

    public void setLocalRtspPort(int localRtspPort) {
        this.localRtspPort = localRtspPort;
    }

    public int getLocalHttpPort() {
        return localHttpPort;
    }

    public void setLocalHttpPort(int localHttpPort) {
        this.localHttpPort = localHttpPort;
    }

    /**
     * Whether the device speaks the private protocol rather than RTSP.
     */
    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public boolean isTls() {
        return isTls;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }
}
