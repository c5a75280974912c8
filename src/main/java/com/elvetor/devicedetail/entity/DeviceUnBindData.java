/*
 * Carries the token and device id for an unbind request, nested under a pre-built data field.
 */
package com.elvetor.devicedetail.entity;

import java.io.Serializable;

/**
 * @Description : 解绑设备
 */
public class DeviceUnBindData implements Serializable {

    public RequestData data = new RequestData();

    public static class RequestData implements Serializable {
        public String token;
        public String deviceId;
    }
}
