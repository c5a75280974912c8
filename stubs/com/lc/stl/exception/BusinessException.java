// Stand-in for the maker's base library class com.lc.stl.exception.BusinessException: a request that the
// server (or the network) refused, with the code the server answered.
package com.lc.stl.exception;

public class BusinessException extends Exception {
    private final int errorCode;
    private final String errorDescription;
    private final String errorReminder;
    private final int requestType;

    public BusinessException(int errorCode, String errorDescription, int requestType) {
        super(errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.errorReminder = null;
        this.requestType = requestType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorReminder() {
        return errorReminder;
    }

    /** The channel the request went over: 0 plain HTTP (RequestClient), 1 the IoT service (IotManager). */
    public int getRequestType() {
        return requestType;
    }
}
