package com.lorreno.lcsdk.Data;

import android.text.TextUtils;

/**
 * The statistics kept for one attempt to pull a stream: how the address was found (P2P or the
 * relay/MTS server), how long that took and how it ended.
 */
public class AnalysisData {
    /** How the stream is reached; init maps the engine's P2P link type onto it. */
    public enum LinkType {
        /** No P2P link: the stream goes through the relay (MTS) server. */
        MTS,
        P2P,
        P2P_RELAY;

        /** 1 is a direct P2P link, 2 a P2P link over the P2P relay, anything else none (MTS). */
        public static LinkType init(int type) {
            switch (type) {
                case 1:
                    return P2P;
                case 2:
                    return P2P_RELAY;
                default:
                    return MTS;
            }
        }
    }

    private long generateUrlCost;
    private int mtsInfoStatCode;
    private String failDesc;
    private String link = "";
    private int p2pInfoStatCode;
    private int p2pInfoNattCt;

    /**
     * Whether a result reported by the engine ends the attempt as a failure. Success is "4" from
     * P2P/login (type 0), "0" from a NetSDK login (type 3) and "1000" from a relay stream (type 5);
     * "3000" and "4000" of type 5 are steps on the way and no failure either.
     */
    public static boolean isFaile(int type, String error) {
        if (TextUtils.equals(error, "4") && type == 0
                || TextUtils.equals(error, "0") && type == 3
                || TextUtils.equals(error, "1000") && type == 5) {
            return false;
        }
        return !(type == 5 && (TextUtils.equals(error, "3000") || TextUtils.equals(error, "4000")));
    }

    public long getGenerateUrlCost() {
        return generateUrlCost;
    }

    public void setGenerateUrlCost(long generateUrlCost) {
        this.generateUrlCost = generateUrlCost;
    }

    public int getMtsInfoStatCode() {
        return mtsInfoStatCode;
    }

    public void setMtsInfoStatCode(int mtsInfoStatCode) {
        this.mtsInfoStatCode = mtsInfoStatCode;
    }

    public String getFailDesc() {
        return failDesc;
    }

    public void setFailDesc(String failDesc) {
        this.failDesc = failDesc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getP2pInfoStatCode() {
        return p2pInfoStatCode;
    }

    public void setP2pInfoStatCode(int p2pInfoStatCode) {
        this.p2pInfoStatCode = p2pInfoStatCode;
    }

    public int getP2pInfoNattCt() {
        return p2pInfoNattCt;
    }

    public void setP2pInfoNattCt(int p2pInfoNattCt) {
        this.p2pInfoNattCt = p2pInfoNattCt;
    }

    /** Clears what one attempt recorded. */
    protected void reset() {
        generateUrlCost = 0;
        mtsInfoStatCode = 0;
        failDesc = null;
        link = "";
        p2pInfoStatCode = 0;
        p2pInfoNattCt = 0;
    }
}
