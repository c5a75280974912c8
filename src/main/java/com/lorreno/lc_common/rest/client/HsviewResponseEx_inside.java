package com.lorreno.lc_common.rest.client;

/**
 * The answer to HsviewClient_inside.requestWithUri: the HTTP status and the body text.
 */
public class HsviewResponseEx_inside {
    public int code;
    public String body;

    public HsviewResponseEx_inside(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
