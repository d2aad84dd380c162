package com.dalleria.ksdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Example: ksdevice called as an app would, with Robolectric standing in for the phone.
 * Run it with: mvn -B test -Dtest=KSDeviceExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class KSDeviceExample
{
    /**
     * Sets the identifiers a phone would hold, then prints getId and each getter's raw and hex value.
     *
     * @throws KSDException where a value is absent
     */
    @Test
    public void run() throws KSDException
    {
        // the host's part: what a phone would hold
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ShadowSystemProperties.override("ro.serialno", "R58M123ABC");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSubscriberId("450050123456789");
        shadowOf(tm).setSimSerialNumber("8982050000123456789");
        shadowOf(tm).setLine1Number("01012345678");
        shadowOf(wifi.getConnectionInfo()).setMacAddress("3C:A0:67:1E:5B:F2");

        // the app's part
        KSDevice device = new KSDevice(app, "SHA1");
        // The key bytes are the HMAC key; getId gives the upper-case hex HMAC-SHA1 of the first
        // argument, as KSDeviceTest checks.
        System.out.println("getId(alice.kim) " + device.getId("alice.kim", "secret-key".getBytes()));
        // Each getter runs twice, raw then hashed; an absent value throws KSDException and stops
        // the run before later lines print.
        System.out.println("serial           " + device.getSerialNo(false) + "  " + device.getSerialNo(true));
        System.out.println("Android ID       " + device.getAndroidId(false) + "  " + device.getAndroidId(true));
        System.out.println("IMEI             " + device.getIMEI(false) + "  " + device.getIMEI(true));
        System.out.println("IMSI             " + device.getIMSI(false) + "  " + device.getIMSI(true));
        System.out.println("SIM serial       " + device.getSimSerialNo(false) + "  " + device.getSimSerialNo(true));
        System.out.println("phone number     " + device.getPhoneNo(false) + "  " + device.getPhoneNo(true));
        System.out.println("Wi-Fi MAC        " + device.getWifiMac(false) + "  " + device.getWifiMac(true));
        // Its value is not taken from the MAC set above; KSDeviceWifiMacNewTest checks only its
        // colon-separated upper-case form.
        System.out.println("Wi-Fi MAC (new)  " + device.getWifiMacNew(false) + "  " + device.getWifiMacNew(true));
    }
}
