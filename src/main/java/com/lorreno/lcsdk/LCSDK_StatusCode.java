package com.lorreno.lcsdk;

/**
 * Codes shared by the SDK classes and their callers.
 */
public class LCSDK_StatusCode {

    /** Which stream of a channel is asked for. */
    public enum STREAMMODE {
        STREAM_MAIN,
        STREAM_SUB1
    }

    /**
     * How a NetSDK login to a Dahua device is made. It is written into the login JSON as its
     * number (toString).
     */
    public enum DHSTREAM_HANDLER_MODE {
        /** Let the device link decide (P2P or direct). */
        DHHANDLER_COMPAT(0);

        private final int value;

        DHSTREAM_HANDLER_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * The steps of a stream request, posted to the caller's handler as message what. The values
     * start at 100, above the result messages (-102..10) that share those handlers.
     */
    public enum LogEventStatus {
        Start(100, "Start"),
        getP2PPortBegin(101, "getP2PPortBegin"),
        getP2PPortOK(102, "getP2PPortOK"),
        getP2PPortFail(103, "getP2PPortFail"),
        getMTSUrlBegin(104, "getMTSUrlBegin"),
        getMTSUrlOK(105, "getMTSUrlOK"),
        getMTSUrlFail(106, "getMTSUrlFail");

        private final int value;
        private final String msg;

        LogEventStatus(int value, String msg) {
            this.value = value;
            this.msg = msg;
        }

        public int getValue() {
            return value;
        }

        public String getMsg() {
            return msg;
        }
    }
}
