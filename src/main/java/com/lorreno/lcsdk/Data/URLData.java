package com.lorreno.lcsdk.Data;

/**
 * A stream address as a URL request returned it: the address (or, on failure, the error code as
 * decimal text) with its IPv6 and QUIC forms, how long the request took, over which channel it
 * went, and whether it is a local (P2P) address.
 */
public class URLData {
    private String url;
    private String urlV6;
    private String quic_url;
    private String quic_urlV6;
    private long sslTime;
    private long totalTime;
    private long currentTime;
    private int aliveUseType;
    private boolean isLocal;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlV6() {
        return urlV6;
    }

    public void setUrlV6(String urlV6) {
        this.urlV6 = urlV6;
    }

    public String getQuic_url() {
        return quic_url;
    }

    public void setQuic_url(String quic_url) {
        this.quic_url = quic_url;
    }

    public String getQuic_urlV6() {
        return quic_urlV6;
    }

    public void setQuic_urlV6(String quic_urlV6) {
        this.quic_urlV6 = quic_urlV6;
    }

    public long getSslTime() {
        return sslTime;
    }

    public void setSslTime(long sslTime) {
        this.sslTime = sslTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getAliveUseType() {
        return aliveUseType;
    }

    public void setAliveUseType(int aliveUseType) {
        this.aliveUseType = aliveUseType;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    @Override
    public String toString() {
        return "URLData{url=" + url + ", urlV6=" + urlV6 + ", quic_url=" + quic_url + ", quic_urlV6=" + quic_urlV6
                + ", sslTime=" + sslTime + ", totalTime=" + totalTime + ", aliveUseType=" + aliveUseType
                + ", isLocal=" + isLocal + "}";
    }
}
