// Stand-in for the maker's base library interface com.lc.stl.http.IResult: one answer of the cloud service.
package com.lc.stl.http;

public interface IResult<T> {
    /** The code the server answered; 0 is success. */
    int code();

    /** The answer's data, or null when it had none. */
    T data();

    boolean success();

    /** The channel the request went over: 0 plain HTTP (RequestClient), 1 the IoT service (IotManager). */
    int requestType();

    ApiCost apiCost();

    /** Time the request took, in milliseconds. */
    class ApiCost {
        private final long sslCost;
        private final long totalCost;

        public ApiCost(long sslCost, long totalCost) {
            this.sslCost = sslCost;
            this.totalCost = totalCost;
        }

        /** TLS handshake time; not measured by this stand-in, so 0. */
        public long sslCost() {
            return sslCost;
        }

        public long totalCost() {
            return totalCost;
        }
    }
}
