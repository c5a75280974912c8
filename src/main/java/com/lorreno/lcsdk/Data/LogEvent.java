package com.lorreno.lcsdk.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a stream request (LCSDK_StatusCode.LogEventStatus) as the JSON handed to the
 * onTalkLogMessage / onStreamLogInfo listeners.
 */
public class LogEvent {

    /** {"event", "requestId", "time"[, "content"]}; content is left out when null. */
    public static String getLogJson(String msg, String requestId, long time, String content) {
        return json(msg, requestId, time, content).toString();
    }

    /** As above, with the request's TLS and total times in ms ("sslTime", "totalTime"). */
    public static String getLogJson(String msg, String requestId, long time, String content, long sslTime, int totalTime) {
        JSONObject json = json(msg, requestId, time, content);
        try {
            json.put("sslTime", sslTime);
            json.put("totalTime", totalTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static JSONObject json(String msg, String requestId, long time, String content) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", msg);
            json.put("requestId", requestId);
            json.put("time", time);
            if (content != null) {
                json.put("content", content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
