/*
 * Holds one process-wide DeviceDetailService, created when the class loads, so every detail page
 * shares its request thread and base URL; newInstance returns that same object on each call.
 */
package com.elvetor.devicedetail.manager;

import com.elvetor.devicedetail.net.DeviceDetailService;

/**
 * Gives the device-detail pages their one DeviceDetailService.
 */
public class DetailInstanceManager {
    private static final DetailInstanceManager INSTANCE = new DetailInstanceManager();

    private final DeviceDetailService deviceDetailService = new DeviceDetailService();

    public static DetailInstanceManager newInstance() {
        return INSTANCE;
    }

    public DeviceDetailService getDeviceDetailService() {
        return deviceDetailService;
    }
}
