package com.lc.media.components.source;

import com.lc.media.components.ui.config.LCWindowConfig;

/**
 * What every remote play source carries: the device channel (did, cid, pid), the device it is
 * bound to (bindDid, bindPid, bindCid), its psk, and the play settings the plugins apply before a
 * stream starts.
 */
public class RemoteSource implements Cloneable {
    private String did;
    private int cid = 0;
    private String pid = "";
    private String bindDid = "";
    private String bindPid = "";
    private int bindCid = 0;
    private String psk = "";
    /**
     * Applied to the play window when the source is set on a plugin; null keeps the window's own.
     */
    private LCWindowConfig windowConfig;
    /**
     * Noise reduction level handed to the player before each play.
     */
    private int noiseLevel = 0;
    private boolean isSupportHardDecoding = false;
    private boolean isAnHeng = false;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getBindDid() {
        return bindDid;
    }

    public void setBindDid(String bindDid) {
        this.bindDid = bindDid;
    }

    public String getBindPid() {
        return bindPid;
    }

    public void setBindPid(String bindPid) {
        this.bindPid = bindPid;
    }

    public int getBindCid() {
        return bindCid;
    }

    public void setBindCid(int bindCid) {
        this.bindCid = bindCid;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public LCWindowConfig getWindowConfig() {
        return windowConfig;
    }

    public void setWindowConfig(LCWindowConfig windowConfig) {
        this.windowConfig = windowConfig;
    }

    public int getNoiseLevel() {
        return noiseLevel;
    }

    public void setNoiseLevel(int noiseLevel) {
        this.noiseLevel = noiseLevel;
    }

    public boolean isSupportHardDecoding() {
        return isSupportHardDecoding;
    }

    public void setSupportHardDecoding(boolean supportHardDecoding) {
        isSupportHardDecoding = supportHardDecoding;
    }

    /**
     * An AnHeng device plays with encrypt mode 4.
     */
    public boolean isAnHeng() {
        return isAnHeng;
    }

    public void setAnHeng(boolean anHeng) {
        isAnHeng = anHeng;
    }

    /** A copy with the same fields, for a plugin that plays it on another channel. */
    @Override
    public RemoteSource clone() {
        try {
            return (RemoteSource) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
