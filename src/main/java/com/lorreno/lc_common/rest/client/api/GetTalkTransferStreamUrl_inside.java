package com.lorreno.lc_common.rest.client.api;

/**
 * The cloud method things.media.GetTalkTransferStreamUrl: the request's data (its fields are the wire keys) and the answer's data.
 */
public class GetTalkTransferStreamUrl_inside {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String encrypt;
        public String deviceType;
        public String talkType;
        public String type;
        public String productId;
        public int audioType;
        public String design;
        public String streamId;
        public String assistStream;
    }

    public static class Response {
        public ResponseData data;
    }

    public static class ResponseData {
        public String resource;
        public String tls_resource;
    }
}
