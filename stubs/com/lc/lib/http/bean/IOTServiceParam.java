// Stand-in for the maker's HTTP library class com.lc.lib.http.bean.IOTServiceParam: one IoT service call
// on a device channel.
package com.lc.lib.http.bean;

public class IOTServiceParam {
    final String deviceSn;
    final String devicePid;
    String channelId;
    Object inputData;
    String service;
    String mqttHost;

    private IOTServiceParam(String deviceSn, String devicePid) {
        this.deviceSn = deviceSn;
        this.devicePid = devicePid;
    }

    public static class Builder {
        private final IOTServiceParam param;

        public Builder(String deviceSn, String devicePid) {
            param = new IOTServiceParam(deviceSn, devicePid);
        }

        public Builder channelId(String channelId) {
            param.channelId = channelId;
            return this;
        }

        public <T> Builder inputData(T inputData) {
            param.inputData = inputData;
            return this;
        }

        public Builder service(String service) {
            param.service = service;
            return this;
        }

        /** "host:port" of the IoT service; empty for RequestClient's base URL. */
        public Builder mqttHost(String mqttHost) {
            param.mqttHost = mqttHost;
            return this;
        }

        public IOTServiceParam builder() {
            return param;
        }
    }
}
