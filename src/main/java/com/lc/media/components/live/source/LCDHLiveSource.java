package com.lc.media.components.live.source;

/**
 * Live view of a device reached through the netsdk (DH protocol) over P2P, logged in with the
 * auth name and password of LCRealSource and the device's P2P key pair.
 */
public class LCDHLiveSource extends LCRealSource {
    private String devP2PAk = "";
    private String devP2PSk = "";

    public String getDevP2PAk() {
        return devP2PAk;
    }

    public void setDevP2PAk(String devP2PAk) {
        this.devP2PAk = devP2PAk;
    }

    public String getDevP2PSk() {
        return devP2PSk;
    }

    public void setDevP2PSk(String devP2PSk) {
        this.devP2PSk = devP2PSk;
    }
}
