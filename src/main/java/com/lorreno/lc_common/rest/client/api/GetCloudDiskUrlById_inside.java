package com.lorreno.lc_common.rest.client.api;

/**
 * The cloud method cloud.record.GetCloudDiskUrlById: the request's data (its fields are the wire keys) and the answer's data.
 */
public class GetCloudDiskUrlById_inside {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public long recordId;
        public String type;
        public String region;
        public String recordPath;
    }

    public static class Response {
        public ResponseData data;
    }

    public static class ResponseData {
        public String url;
        public String token;
    }
}
