package com.lorreno.lc_common.rest.client;

/**
 * A stream server a request is sent to instead of the default REST host: its host name, port and
 * protocol (1 https, 0 http), the MQTT (IoT) entry of the same server, an optional fixed IP to
 * connect to, and whether the login to it is kept alive.
 */
public class ProxySeverParameter {
    private String host;
    private int port;
    private int protocol;
    private String mqttHost;
    private int mqttPort;
    private String ip;
    /** 1: the login to this server is kept alive; LCSDK_RestApi.setUseKeepAlive's value by default. */
    private int keepAlive = HsviewClientEnvironment_inside.useKeepAlive;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public String getMqttHost() {
        return mqttHost;
    }

    public void setMqttHost(String mqttHost) {
        this.mqttHost = mqttHost;
    }

    public int getMqttPort() {
        return mqttPort;
    }

    public void setMqttPort(int mqttPort) {
        this.mqttPort = mqttPort;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    @Override
    public String toString() {
        return "ProxySeverParameter{host=" + host + ", port=" + port + ", protocol=" + protocol
                + ", mqttHost=" + mqttHost + ", mqttPort=" + mqttPort + ", ip=" + ip + ", keepAlive=" + keepAlive + "}";
    }
}
