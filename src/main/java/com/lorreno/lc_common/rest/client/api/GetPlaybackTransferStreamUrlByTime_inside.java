package com.lorreno.lc_common.rest.client.api;

/**
 * The cloud method things.media.GetPlaybackTransferStreamUrlByTime: the request's data (its fields are the wire keys) and the answer's data.
 */
public class GetPlaybackTransferStreamUrlByTime_inside {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String streamId;
        public String startTime;
        public String endTime;
        public String productId;
        public int flowMode;
        public boolean flowTimeLimit;
        public String encrypt;
        public String type;
    }

    public static class Response {
        public ResponseData data;
    }

    public static class ResponseData {
        public String resource;
        public String tls_resource;
    }
}
