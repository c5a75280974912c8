package com.lorreno.lcsdk;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LCSDK_LoginTest {

    @Test
    public void initSdkRefusesLicence() {
        assertFalse(LCSDK_Login.getInstance().initSDK("any-licence"));
    }
}
