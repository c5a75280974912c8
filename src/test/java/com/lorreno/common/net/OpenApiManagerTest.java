/*
 * Checks that the hotspot device lookup fails with CloudServer's unknown-device code until a
 * device with that IP is registered, and that regserverConf then gives the device the configured
 * registration host and port. Both URLs are static settings that the test rewrites, so tearDown
 * stops the server and restores the original strings for later tests.
 */
package com.lorreno.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.lc.stl.exception.BusinessException;

import org.junit.After;
import org.junit.Test;

import java.net.URI;

import standin.CloudServer;

public class OpenApiManagerTest {
    /**
     * Read when the test object is built, so tearDown can put the shared static value back after
     * the test changes its port.
     */
    private final String deviceInfoUrl = OpenApiManager.IOT.GET_IOTDEVICEINFO_BYHOTSPORT;
    private final String regServerUrl = OpenApiManager.IOT.REGSERVER_CONF;

    @After
    public void tearDown() {
        CloudServer.stop();
        OpenApiManager.IOT.GET_IOTDEVICEINFO_BYHOTSPORT = deviceInfoUrl;
        OpenApiManager.IOT.REGSERVER_CONF = regServerUrl;
    }

    @Test
    public void hotspotDeviceAnswersOnItsAddressOnly() throws Exception {
        URI server = URI.create(CloudServer.start());
        String ip = server.getHost();
        // The device's LAN port is a setting: point it at the stand-in on this machine.
        OpenApiManager.IOT.GET_IOTDEVICEINFO_BYHOTSPORT = deviceInfoUrl.replace(":13015", ":" + server.getPort());
        OpenApiManager.IOT.REGSERVER_CONF = regServerUrl.replace(":13015", ":" + server.getPort());
        try {
            OpenApiManager.getIotDeviceInfoByHotsPort(ip);
            fail("no device answers at " + ip + " yet");
        } catch (BusinessException e) {
            assertEquals(CloudServer.UNKNOWN_DEVICE, e.getErrorCode());
        }
        // The device is added only after the failing call, so the first lookup finds nothing at
        // that address.
        CloudServer.Device device = CloudServer.addDevice("SN100", "admin", "pw");
        device.ip = ip;
        assertNotNull(OpenApiManager.getIotDeviceInfoByHotsPort(ip));
        OpenApiManager.regserverConf(ip);
        assertEquals(OpenApiManager.IOT.IOT_REG_CLOUD_HOST, device.regAddr);
        assertEquals(OpenApiManager.IOT.IOT_REG_CLOUD_PORT, device.regPort);
    }
}
