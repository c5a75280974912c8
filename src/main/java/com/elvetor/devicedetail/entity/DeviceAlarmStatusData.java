/*
 * Carries the request for turning one alarm type on or off for a device channel, and the reply to
 * it. Callers fill the nested request through the pre-built data field. A Response decodes the
 * reply's JSON into a ResponseData holding the alarm type and its status.
 */
package com.elvetor.devicedetail.entity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class DeviceAlarmStatusData implements Serializable {

    public RequestData data = new RequestData();

    public static class RequestData implements Serializable {
        public String deviceId;
        public String token;
        /**
         * Defaults to channel "0" and motion detection, so callers that change neither target that
         * pair.
         */
        public String channelId = "0";
        public String enableType = "motionDetect";
        public boolean enable;
    }

    public static class Response{
        public ResponseData data;

        public void parseData(JsonObject json) {
            // Gson maps JSON keys to the ResponseData fields by name; keys that are absent leave
            // those fields null.
            data = new Gson().fromJson(json.toString(), ResponseData.class);
        }
    }

    public static class ResponseData implements Serializable{
        public String enableType;
        public String status;

        @Override
        public String toString() {
            return "ResponseData{" +
                    "enableType='" + enableType + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }
}
