/*
 * Collects the statistics of one talk session, on top of the fields AnalysisData keeps, and
 * renders them as a flat JSON object in jsonString. startTime() must come first: it clears both
 * this class's fields and the inherited ones and stamps the start time. costTime() and endView()
 * then measure against that start, and appendFlow adds up received bytes. The reported and
 * pullStreamByHandle flags live here too but are never written into the JSON.
 */
package com.lorreno.lcsdk.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The statistics of one talk session, reported once as JSON through onDataAnalysis. AudioTalker
 * keeps one object for all sessions, so startTime() begins a fresh record.
 */
public class AnalysisTalkData extends AnalysisData {
    /** How the pull of the talk stream ended. */
    public enum PullStreamResult {
        success,
        fail
    }

    private String requestid = "";
    private String did = "";
    private String cid = "";
    private String pid = "";
    private long startTime;
    private long endTime;
    private long costTime;
    private long sslcost;
    private long apicost;
    private String res = "";
    private String stopdesc = "";
    private String streamProtocol = "";
    private int shareLink;
    private int eventType;
    private int voiceType;
    private long flow;
    /**
     * Cleared only by startTime and not written by jsonString, so it marks a record's state
     * without being reported.
     */
    private boolean reported;
    private boolean pullStreamByHandle;

    /** Begins the record of a new session: everything of the last one is cleared. */
    public void startTime() {
        // reset clears the inherited link, failDesc, status codes and URL cost; without it a
        // session would report the previous session's link and codes.
        reset();
        requestid = "";
        did = "";
        cid = "";
        pid = "";
        endTime = 0;
        costTime = 0;
        sslcost = 0;
        apicost = 0;
        res = "";
        stopdesc = "";
        streamProtocol = "";
        shareLink = 0;
        eventType = 0;
        voiceType = 0;
        flow = 0;
        reported = false;
        pullStreamByHandle = false;
        // The start is stamped after all the clearing, so costTime and endView measure from this
        // call.
        startTime = System.currentTimeMillis();
    }

    /** The session ended now. */
    public void endView() {
        endTime = System.currentTimeMillis();
    }

    /** The talk stream began: the time it took from the start. */
    public void costTime() {
        // A plain difference from startTime, for example a start at 1000 ms and a call at 1850 ms
        // give 850. If startTime() was never called the start is 0 and the result is the whole
        // current epoch time.
        costTime = System.currentTimeMillis() - startTime;
    }

    /** Adds received bytes to the flow of the session. */
    public void appendFlow(int length) {
        // A long total, so a session's sum of int lengths does not wrap at the int limit.
        flow += length;
    }

    public void setRes(PullStreamResult result) {
        // Stores the constant's name, so res is exactly "success" or "fail" as the constants are
        // spelled.
        res = result.name();
    }

    /** "success", "fail", or "" while no result came. */
    public String getRes() {
        return res;
    }

    public String jsonString() {
        JSONObject json = new JSONObject();
        // A JSONException is only printed; the fields put before it are still returned.
        try {
            // The string fields start as "" but their setters accept null, and org.json's put with
            // a null value drops the key, so such a field would be missing from the output.
            json.put("requestid", requestid);
            json.put("did", did);
            json.put("cid", cid);
            json.put("pid", pid);
            json.put("link", getLink());
            json.put("streamProtocol", streamProtocol);
            json.put("shareLink", shareLink);
            json.put("eventType", eventType);
            json.put("voiceType", voiceType);
            json.put("res", res);
            json.put("stopdesc", stopdesc);
            // failDesc is null after reset, so it is written as "" to keep the key present.
            json.put("failDesc", getFailDesc() == null ? "" : getFailDesc());
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            json.put("costTime", costTime);
            json.put("sslcost", sslcost);
            json.put("apicost", apicost);
            json.put("flow", flow);
            json.put("mtsInfoStatCode", getMtsInfoStatCode());
            json.put("p2pInfoStatCode", getP2pInfoStatCode());
            json.put("p2pInfoNattCt", getP2pInfoNattCt());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public long getSslcost() {
        return sslcost;
    }

    public void setSslcost(long sslcost) {
        this.sslcost = sslcost;
    }

    public long getApicost() {
        return apicost;
    }

    public void setApicost(long apicost) {
        this.apicost = apicost;
    }

    public void setStopdesc(String stopdesc) {
        this.stopdesc = stopdesc;
    }

    public void setStreamProtocol(String streamProtocol) {
        this.streamProtocol = streamProtocol;
    }

    public void setShareLink(int shareLink) {
        this.shareLink = shareLink;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public boolean isPullStreamByHandle() {
        return pullStreamByHandle;
    }

    public void setPullStreamByHandle(boolean pullStreamByHandle) {
        this.pullStreamByHandle = pullStreamByHandle;
    }
}
