package com.lorreno.lc_common.rest.client.api;

/**
 * The cloud method things.media.GetRealTransferStreamUrl: the request's data (its fields are the wire keys) and the answer's data.
 */
public class GetRealTransferStreamUrl_inside {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String streamId;
        public String ownerType;
        public String type;
        public String encrypt;
        public String owner;
        public String design;
        public String skipAuth;
        public String assistStream;
        public int imageSize;
        public String productId;
        public int audioType;
    }

    public static class Response {
        public ResponseData data;
    }

    public static class ResponseData {
        public String resource;
        public String tls_resource;
    }
}
