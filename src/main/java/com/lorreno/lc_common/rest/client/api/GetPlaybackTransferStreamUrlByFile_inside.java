/*
 * A caller fills data, whose public field names are the wire keys, and the answer is read into
 * Response, whose data holds up to three forms of the stream resource. toString reports only the
 * request fields, never the answer.
 */
package com.lorreno.lc_common.rest.client.api;

/**
 * The cloud method things.media.GetPlaybackTransferStreamUrlByFile: the request's data (its fields are the wire keys) and the answer's data.
 */
public class GetPlaybackTransferStreamUrlByFile_inside {
    /**
     * data starts as an empty RequestData; toString reads through it, so it must not be reassigned
     * to null.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String recordId;
        public String productId;
        public boolean flowTimeLimit;
        public int flowMode;
        public String encrypt;
        public String type;
        public String quic;
    }

    public static class Response {
        public ResponseData data;
    }

    public static class ResponseData {
        public String resource;
        public String tls_resource;
        public String quic_resource;
    }

    @Override
    public String toString() {
        return "GetPlaybackTransferStreamUrlByFile_inside{deviceId=" + data.deviceId + ", channelId=" + data.channelId
                + ", recordId=" + data.recordId + ", productId=" + data.productId + ", flowTimeLimit=" + data.flowTimeLimit
                + ", flowMode=" + data.flowMode + ", encrypt=" + data.encrypt + ", type=" + data.type + ", quic=" + data.quic + "}";
    }
}
