/*
 * getDevPasswordApi gives a POST call of this method whose reply is parsed into
 * DevPasswordResponse, while DevPasswordRequest holds the device, product and channel ids that
 * name the channel.
 */
package com.lorreno.lcsdk.rest;

import com.lc.lib.http.http.LCApi;

/**
 * The cloud method things.device.GetDevPassword: a device channel's credentials, each encrypted
 * (AES, Base64) as LCSDK_Utils.decodeRTSPAuthString decodes them.
 */
public class DevPasswordAPI {
    private static final String METHOD = "things.device.GetDevPassword";

    public static LCApi<DevPasswordResponse> getDevPasswordApi() {
        return LCApi.POST(METHOD, DevPasswordResponse.class);
    }

    public static class DevPasswordRequest {
        public String deviceId;
        public String productId;
        public String channelId;

        /**
         * No id is checked here, so null or empty values are kept as given.
         */
        public DevPasswordRequest(String deviceId, String productId, String channelId) {
            this.deviceId = deviceId;
            this.productId = productId;
            this.channelId = channelId;
        }
    }

    public static class DevPasswordResponse {
        /**
         * There are no setters, so a response's values come only from parsing the reply.
         */
        private String devicePassword;
        private String deviceUsername;

        public String getDevicePassword() {
            return devicePassword;
        }

        public String getDeviceUsername() {
            return deviceUsername;
        }
    }
}
