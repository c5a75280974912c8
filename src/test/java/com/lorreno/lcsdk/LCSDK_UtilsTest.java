/*
 * Checks that setContext leaves an audio config file for the talker. It also checks that device
 * credentials fetched from the cloud decode back to plain text once the client and CloudServer
 * share an IV.
 */
package com.lorreno.lcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lc.lib.http.client.RequestClient;
import com.lorreno.lcsdk.rest.DevPasswordAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;

import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class LCSDK_UtilsTest {

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    @Test
    public void setContextCopiesTheAudioConfigForTheTalker() {
        LCSDK_Utils.setContext(RuntimeEnvironment.getApplication());
        assertTrue(new File(LCSDK_Utils.configAudioFrameworkParam()).isFile());
    }

    @Test
    public void decodesDeviceCredentialsFromCloud() throws Exception {
        // Only the server's host and port, without the scheme, are passed to init.
        LCSDK_RestApi.getInstance().init(URI.create(CloudServer.start()).getAuthority(), 0, "uuid\\app", "token");
        CloudServer.addDevice("sn7", "admin", "secret");
        String iv = "0123456789abcdef";
        // Both sides get the same IV, so the answer's user name and password can be decoded with
        // the value read back from LCSDK_Utils.getEncryptIV, together with the serial "sn7".
        CloudServer.setEncryptIV(iv);
        LCSDK_Utils.setEncryptIV(iv);
        DevPasswordAPI.DevPasswordResponse answer = RequestClient.request(DevPasswordAPI.getDevPasswordApi(),
                new DevPasswordAPI.DevPasswordRequest("sn7", "", "0")).data();
        assertEquals("secret", LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), answer.getDevicePassword(), "sn7"));
        assertEquals("admin", LCSDK_Utils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), answer.getDeviceUsername(), "sn7"));
    }
}
