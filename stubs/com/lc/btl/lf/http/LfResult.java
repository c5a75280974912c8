// Stand-in for the maker's base library class com.lc.btl.lf.http.LfResult: the answer RequestClient and
// IotManager return, and the failed result callers make from a BusinessException.
package com.lc.btl.lf.http;

import com.lc.stl.http.IResult;

public class LfResult<T> implements IResult<T> {
    private final int code;
    private final T data;
    private final int requestType;
    private final ApiCost apiCost;

    public LfResult(int code, T data, int requestType, ApiCost apiCost) {
        this.code = code;
        this.data = data;
        this.requestType = requestType;
        this.apiCost = apiCost;
    }

    /** A failed result carrying errorCode, no data and no cost. */
    public static IResult<Object> fail(int errorCode, String desc, String reminder) {
        return new LfResult<>(errorCode, null, 0, null);
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public T data() {
        return data;
    }

    @Override
    public boolean success() {
        return code == 0;
    }

    @Override
    public int requestType() {
        return requestType;
    }

    @Override
    public ApiCost apiCost() {
        return apiCost;
    }
}
