/*
 * Checks that getWifiMacNew returns six uppercase hex pairs joined by colons, and that its hashed
 * form equals sha1Hex of that raw string.
 */
package com.dalleria.ksdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KSDeviceWifiMacNewTest
{
    @Test
    public void getWifiMacNewGivesWlan0MacInColonForm() throws Exception
    {
        KSDevice device = new KSDevice(RuntimeEnvironment.getApplication(), "SHA1");

        // wlan0's MAC where the host has one, 02:00:00:00:00:00 where not
        String mac = device.getWifiMacNew(false);
        // The MAC itself is the failure message, so a wrong format shows what came back.
        assertTrue(mac, mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        assertEquals(KSDeviceTest.sha1Hex(mac), device.getWifiMacNew(true));
    }
}
