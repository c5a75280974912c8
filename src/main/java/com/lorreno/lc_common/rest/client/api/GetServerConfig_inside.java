package com.lorreno.lc_common.rest.client.api;

/**
 * The cloud method common.service.GetServerConfig: the request's data (its fields are the wire keys) and the answer's data.
 */
public class GetServerConfig_inside {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String type;
    }

    public static class Response {
        public ResponseData data;
    }

    public static class ResponseData {
        public java.util.List<Item> services;
    }

    public static class Item {
        public String host;
        public String type;
        public int port;
    }
}
