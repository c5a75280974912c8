// Stand-in for the maker's HTTP library class com.lc.lib.http.http.LCApi: one cloud method, the class its
// answer's data is read into, and per-call options.
package com.lc.lib.http.http;

import java.util.function.Supplier;

public class LCApi<T> {
    private final String method;
    private final Class<T> respClass;
    private boolean codeFilterEnable = true;
    private Supplier<String> host;

    private LCApi(String method, Class<T> respClass) {
        this.method = method;
        this.respClass = respClass;
    }

    /** The method sent as POST <base>/pcs/v1/<method>. */
    public static <T> LCApi<T> POST(String method, Class<T> respClass) {
        return new LCApi<>(method, respClass);
    }

    /** With the filter on (the default) an answer whose code is not 0 throws BusinessException; off, it is returned. */
    public LCApi<T> setCodeFilterEnable(boolean enable) {
        codeFilterEnable = enable;
        return this;
    }

    /** Asked at each call: a non-empty host name replaces the host of RequestClient's base URL (scheme and port kept). */
    public LCApi<T> setHost(Supplier<String> host) {
        this.host = host;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public Class<T> getRespClass() {
        return respClass;
    }

    public boolean isCodeFilterEnable() {
        return codeFilterEnable;
    }

    /** The host name for this call, or null for the base URL's own. */
    public String getHost() {
        return host == null ? null : host.get();
    }
}
