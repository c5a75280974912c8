package com.lorreno.lcsdk.login;

/**
 * A server of the platform as common.service.GetServerConfig lists it: host, kind ("p2p",
 * "pss", ...) and port.
 */
public class ServerInfo {
    private String host;
    private String type;
    private int port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return "ServerInfo{host=" + host + ", type=" + type + ", port=" + port + "}";
    }
}
