package com.elvetor.devicedetail.callback;

import com.elvetor.devicedetail.entity.DeviceAlarmStatusData;

/**
 * Replies of DeviceDetailService, delivered on the main thread.
 */
public interface IGetDeviceInfoCallBack {

    /**
     * Reply to an alarm-status change: result is true once the cloud has taken the change.
     */
    interface IDeviceAlarmStatusCallBack {
        void deviceAlarmStatus(boolean result);

        void onError(Throwable throwable);
    }

    /**
     * Reply to an alarm-status query: result.data.status is "on" or "off".
     */
    interface IDeviceAlarmInfoCallBack {
        void deviceAlarmInfo(DeviceAlarmStatusData.Response result);

        void onError(Throwable throwable);
    }
}
