// Stand-in for the open-platform SDK's play-token reader (com.lorreno.opensdk.utils). A play token is
// Base64(AES/CBC/PKCS5 of the device's JSON) under the key = MD5 hex of the app's key, zero IV; the
// stand-in cloud (standin.CloudServer.playToken) issues them.
package com.lorreno.opensdk.utils;

import com.google.gson.Gson;
import com.lc.stl.util.encrypt.AES;
import com.lc.stl.util.encrypt.Base64;
import com.lc.stl.util.encrypt.MD5;

public class LCOpenSDK_DeviceInfo_Util {

    /** The device the token describes, or null when it does not decrypt under key or names another device. */
    public static DeviceInfo PlayTokenToObject(String playToken, String did, String key) {
        try {
            String json = AES.decrypt(MD5.encrypt(key), Base64.decode(playToken), new byte[16]);
            DeviceInfo device = json == null ? null : new Gson().fromJson(json, DeviceInfo.class);
            return device != null && did.equals(device.deviceId) ? device : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static class DeviceInfo {
        private String deviceId;
        private String productId;
        private boolean tlsEnable;
        private String ability = "";
        private boolean encrypt;
        private String deviceCatalog = "";
        private boolean easy4ipDevice;
        private int platForm;
        private int encryptMode;
        private String devLoginName;
        private String devLoginPassword;
        public StreamInfo streamInfo;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public boolean getTlsEnable() {
            return tlsEnable;
        }

        public void setTlsEnable(boolean tlsEnable) {
            this.tlsEnable = tlsEnable;
        }

        /** The device's abilities, comma-separated. */
        public String getAbility() {
            return ability;
        }

        public boolean isEncrypt() {
            return encrypt;
        }

        public void setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
        }

        public String getDeviceCatalog() {
            return deviceCatalog;
        }

        public boolean isEasy4ipDevice() {
            return easy4ipDevice;
        }

        public int getPlatForm() {
            return platForm;
        }

        public int getEncryptMode() {
            return encryptMode;
        }

        public String getDevLoginName() {
            return devLoginName;
        }

        public String getDevLoginPassword() {
            return devLoginPassword;
        }
    }

    /** Where and how the device's talk stream is asked for; streamAddr is the stream service's "host:port". */
    public static class StreamInfo {
        public String encrypt;
        public String type;
        public String deviceType;
        public String channelId;
        public String streamId;
        public String streamAddr;
    }
}
