/*
 * Runs the device-side HTTP calls of hotspot network setup: read device info, point the device at
 * the registration cloud host and port, then send Wi-Fi credentials. Each method fills a URL
 * template from the nested IOT class with the device IP and passes it, with an optional parameter
 * map, to OpenHttpSend.executeIot. No state is kept between calls beyond the static constants.
 */
package com.lorreno.common.net;

import com.google.gson.JsonObject;
import com.lc.stl.exception.BusinessException;
import com.lorreno.opensdk.burypoint.LCOpenSDK_BuryPoint;
import com.lorreno.opensdk.data.j;

import java.util.HashMap;

/**
 * @Description: 接口管理类
 */
public class OpenApiManager {

    /**
     * 45 * 1000 = 45000, the timeout value passed to every executeIot call in this class.
     */
    private static int TIME_OUT = 45 * 1000;
    private static int DMS_TIME_OUT = 45 * 1000;

    /**
     * 通过设备热点获取之后,进入配网
     *
     * @param localIp
     * @return 获取设备信息
     * @throws BusinessException
     */
    public static j getIotDeviceInfoByHotsPort(String localIp) throws BusinessException {
        JsonObject data = OpenHttpSend.executeIot(null,
                String.format(IOT.GET_IOTDEVICEINFO_BYHOTSPORT,localIp), TIME_OUT);
        // The builder fills itself from the returned JSON, and the result is read from its field
        // a.
        j.a builder = new j.a();
        builder.a(data);
        return builder.a;
    }


    /**
     * 获取完设备信息之后, 用去设置设备的服务器
     */
    public static void regserverConf(String ip) throws BusinessException {
        HashMap<String, Object> param = new HashMap<>();
        // The device is given the cloud host and port from IOT, not values chosen by the caller.
        param.put("addr", IOT.IOT_REG_CLOUD_HOST);
        param.put("port", IOT.IOT_REG_CLOUD_PORT);
        OpenHttpSend.executeIot(param, String.format(IOT.REGSERVER_CONF,ip), TIME_OUT);
    }
    /**
     * param {string}  ssid       - ssid名称, 同时用作BSSID;
     * param {string}  password   - wifi密码;
     * param {string}  encryption - 密码协议;
     */
    public static void setIotNetworkInfo(String ip, String ssid, String password, String encryption) throws BusinessException {
        HashMap<String, Object> param = new HashMap<>();
        param.put("SSID", ssid);
        param.put("BSSID", ssid);
        param.put("encryption", encryption);//密码协议
        param.put("requestID", LCOpenSDK_BuryPoint.getRequestid());
        param.put("password", password);

        OpenHttpSend.executeIot(param,
                String.format(IOT.WIRELESS_WIFI_SET,ip), TIME_OUT);
    }

    /**
     * Every device URL starts with PREFIX + THING_HOST + VERSION, so the single %s in THING_HOST
     * is the device IP and port 13015 is fixed.
     */
    public static class IOT {
        private static String PREFIX = "http://";
        private static String THING_HOST = "%s:13015/things";
        private static String VERSION = "/v1";

        /**
         * ConfigNetwork 
         */
        public static String BIND_DEVICE = "iot.manager.BindDevice";
        public static String GET_DEVICEINFO_FORBIND = "iot.manager.GetDeviceInfoForBind";

        // 设备注册的云服务器地址和端口
        public static String IOT_REG_CLOUD_HOST = "iotaccess.cloud.example";
        public static int IOT_REG_CLOUD_PORT = 10001;

        /*******设备直连空间*******/
        public static String GET_IOTDEVICEINFO_BYHOTSPORT = PREFIX + THING_HOST + VERSION +
                "/deviceinfo/get";//通过设备热点获取之后, 进行配网
        public static String REGSERVER_CONF = PREFIX + THING_HOST + VERSION +
                "/dcs/cloud/regserver/conf";//配网前, 需要设置服务器ip和端口
        public static String WIRELESS_WIFI_SET = PREFIX + THING_HOST + VERSION +
                "/wireless/wifi/set";//配网接口


        /********* 设备直连空间结束*********/



        public static String KEEPALIVE = PREFIX + THING_HOST + VERSION
                + "/dcs/keepalive";

        public static String DEVICE_LOGIN = PREFIX + THING_HOST + VERSION +
                "/dcs/login";
    }

}
