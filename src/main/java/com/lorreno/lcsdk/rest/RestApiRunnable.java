/*
 * Bundles all the arguments of one REST request so it can be run later as a Runnable, for example
 * on an executor or a Handler. The constructor only stores the values in final fields and checks
 * nothing. run passes them unchanged to RestApi.doRequest and does nothing else, so each instance
 * holds a fixed snapshot of its request.
 */
package com.lorreno.lcsdk.rest;

import android.os.Handler;

public final class RestApiRunnable implements Runnable {
    public final long startTime;
    public final String appId;
    public final String secret;
    public final String path;
    public final int pageIndex;
    public final int pageSize;
    public final Handler handler;
    public final long delay;
    public final String method;
    public final String body;
    public final String token;
    public final RestApi restApi;

    public RestApiRunnable(
        final long startTime,
        final String appId,
        final String secret,
        final String path,
        final int pageIndex,
        final int pageSize,
        final Handler handler,
        final long delay,
        final String method,
        final String body,
        final String token,
        final RestApi restApi) {
        this.startTime = startTime;
        this.appId = appId;
        this.secret = secret;
        this.path = path;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.handler = handler;
        this.delay = delay;
        this.method = method;
        this.body = body;
        this.token = token;
        this.restApi = restApi;
    }

    @Override
    public final void run() {
        // The argument order must match the parameter list of doRequest exactly. Several
        // neighbours share a type (the Strings, the ints and the longs), so swapping two of them
        // still compiles but sends the wrong values.
        RestApi.doRequest(this.startTime, this.appId, this.secret, this.path, this.pageIndex, this.pageSize, this.handler, this.delay, this.method, this.body, this.token, this.restApi);
    }
}
