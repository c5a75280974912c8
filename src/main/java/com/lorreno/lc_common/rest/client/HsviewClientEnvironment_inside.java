package com.lorreno.lc_common.rest.client;

/**
 * What the REST client tells the server about the app: the client version, project, push id and
 * user agent set through LCSDK_RestApi, and whether logins to stream servers are kept alive. Every
 * HsviewClient_inside sends it with its requests.
 */
public class HsviewClientEnvironment_inside {
    public static volatile String clientVersion = "";
    public static volatile String clientProject = "";
    public static volatile String clientPushId = "";
    public static volatile User user;
    public static volatile int useKeepAlive = 0;

    /**
     * The client that talks to the server: the app and the phone it runs on.
     */
    public static class User {
        public String clientType;
        public String clientVersion;
        public String osVersion;
        public String clientOS;
        public String brand;
        public String terminalId;
        public String appId;
        public String project;
        public String language;
        public String protocolVersion;

        public User(String clientType, String clientVersion, String osVersion, String clientOS, String brand,
                    String terminalId, String appId, String project, String language, String protocolVersion) {
            this.clientType = clientType;
            this.clientVersion = clientVersion;
            this.osVersion = osVersion;
            this.clientOS = clientOS;
            this.brand = brand;
            this.terminalId = terminalId;
            this.appId = appId;
            this.project = project;
            this.language = language;
            this.protocolVersion = protocolVersion;
        }

        /** The User-Agent text: "<clientType>/<clientVersion> (<clientOS> <osVersion>; <brand>; <terminalId>) <appId>/<project>/<language>/<protocolVersion>". */
        public String userAgent() {
            return clientType + "/" + clientVersion + " (" + clientOS + " " + osVersion + "; " + brand + "; "
                    + terminalId + ") " + appId + "/" + project + "/" + language + "/" + protocolVersion;
        }
    }
}
