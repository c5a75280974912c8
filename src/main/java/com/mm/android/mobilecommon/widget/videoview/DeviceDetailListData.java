package com.mm.android.mobilecommon.widget.videoview;

import java.util.List;

/**
 * A device of the cloud's device list, as the screens hand it to each other in JSON (Gson).
 */
public class DeviceDetailListData {

    public static class ResponseData {

        public static class DeviceListBean {
            public String deviceId;
            public String deviceName;
            public String productId;
            public String playToken;
            /** Comma-separated ability names of the device, e.g. "AudioTalk,PTZ". */
            public String ability;
            /** How the device joined the platform, e.g. "pass" for a pass-through device. */
            public String accessType;
            public String catalog;
            public String channelNum;
            public boolean tlsEnable;
            /** A multi-lens device: its channels play together. */
            public boolean multiFlag;
            /** Index into channelList of the channel shown. */
            public int checkedChannel;
            public List<ChannelsBean> channelList;

            public static class ChannelsBean {
                public String channelId;
                /** Comma-separated ability names of the channel. */
                public String ability;
            }
        }
    }
}
