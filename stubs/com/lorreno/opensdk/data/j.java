// Stand-in for an open-platform SDK data class under its obfuscated name (com.lorreno.opensdk.data.j): the
// device information a device answers on its hot-spot, built by j.a from the answer's JSON.
package com.lorreno.opensdk.data;

import com.google.gson.JsonObject;

public class j {
    private final JsonObject data;

    j(JsonObject data) {
        this.data = data;
    }

    public static class a {
        public j a;

        public a a(JsonObject data) {
            this.a = new j(data);
            return this;
        }
    }
}
