package com.elvetor.devicedetail.entity;

import java.util.List;

/**
 * A device of the device list, as the detail pages receive it (Gson JSON).
 */
public class DeviceDetailListData {

    public static class ResponseData {

        public static class DeviceListBean {
            public String deviceId;
            public List<ChannelsBean> channelList;

            public static class ChannelsBean {
                public String channelId;
                /**
                 * True for the lens that can turn (pan/tilt), false for the fixed one.
                 */
                public boolean movable;
            }
        }
    }
}
