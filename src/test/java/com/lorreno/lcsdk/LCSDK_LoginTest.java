/*
 * Checks that initSDK returns false for a licence string, and that a later init with a null server
 * leaves the relay flag from the first call in the device login JSON.
 */
package com.lorreno.lcsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LCSDK_LoginTest {

    @Test
    public void initSdkRefusesLicence() {
        assertFalse(LCSDK_Login.getInstance().initSDK("any-licence"));
    }

    @Test
    public void initWithANullServerKeepsTheEarlierSetUp() {
        LCSDK_Login.getInstance().init("p2p.local", 8800, "report.local", 8801, "user", "pwd", true);
        LCSDK_Login.getInstance().init(null, 8800, "report.local", 8801, "user", "pwd", false);
        assertTrue(LCSDK_Login.getInstance().getDevLogInfo("SN1").contains("\"Relay\":true"));
    }
}
