package com.dalleria.ksdevice;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * KSDevice is class that provide hashing operation of device information
 *
 */
public class KSDevice
{
    public static final String version = "1.0.6";

    /** id is null error definition */
    public static final int KSD_ID_IS_NULL = -901;

    /** SerialNo is null error definition */
    public static final int KSD_SERIALNO_IS_NULL = -902;

    /** AndroidID is null error definition */
    public static final int KSD_ANDROIDID_IS_NULL = -903;

    /** IMEI is null error definition */
    public static final int KSD_IMEI_IS_NULL = -904;

    /** IMSI is null error definition */
    public static final int KSD_IMSI_IS_NULL = -905;

    /** SIM serial No is null error definition */
    public static final int KSD_SIMSERIALNO_IS_NULL = -906;

    /** Phone No is null error definition */
    public static final int KSD_PHONENO_IS_NULL = -907;

    /** Wifi Mac is null error definition */
    public static final int KSD_WIFIMAC_IS_NULL = -908;

    private Context context;
    private TelephonyManager tm;
    private KSDSha1 sha1;

    /**
     * KSDevice Constructor. Initialize TelephonyManager ans Sha1
     *
     * @param context
     *            mobile apps Context - instance of current activity.this
     * @param algorithm
     *            hash algorithm name (not used)
     */
    public KSDevice(Context context, String algorithm)
    {
        // The algorithm argument is ignored; SHA-1 is always used.
        this.context = context;
        this.tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.sha1 = new KSDSha1();
    }

    /**
     * getId function. returns the HMAC value using SHA-1 and input text as UserID and input SecretKey
     *
     * @param id UserID input
     * @param secretkey Secret Key
     *
     * @return upper-case hex string of the HMAC-SHA1 value
     * @throws KSDException
     */
    public String getId(String id, byte secretkey[]) throws KSDException
    {
        try
        {
            String result;

            // Any exception in this block, including a null id or secretkey, is reported as
            // KSD_ID_IS_NULL. The 20-byte HMAC becomes 40 uppercase hex characters.
            KSDHmacSha hMac = new KSDHmacSha(secretkey);

            // The hashed bytes depend on the platform default charset.
            hMac.update(id.getBytes());

            result = KSDHex.encodeUpper(hMac.doFinal());

            if (result.equals(""))
            {
                throw new KSDException(KSD_ID_IS_NULL);
            }

            return result;
        }
        catch (Exception e)
        {
            throw new KSDException(KSD_ID_IS_NULL);
        }
    }

    /**
     * getSerialNo function. returns Serial Number of Device
     *
     * @param isEncryption true of false
     *
     * @return result If the isEncryption == true, result = Hex(sha1(Serial No)) or  false, result = Serial No
     * @throws KSDException
     */
    public String getSerialNo(boolean isEncryption) throws KSDException
    {
        String serialNo = "";

        try
        {
            // SystemProperties is reached by reflection. Any failure leaves serialNo as "" and
            // ends in KSD_SERIALNO_IS_NULL rather than propagating. The receiver passed to invoke
            // is ignored because get is static.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serialNo = (String) (get.invoke(c, "ro.serialno"));
        }
        catch (Exception e)
        {
            /* ignore... */
        }

        if (serialNo == null || serialNo.equals(""))
        {
            throw new KSDException(KSD_SERIALNO_IS_NULL);
        }
        else
        {
            if (isEncryption)
            {
                // Every hashed getter returns 40 uppercase hex characters: SHA-1 of the value's
                // default-charset bytes.
                return KSDHex.encodeUpper(sha1.digest(serialNo.getBytes()));
            }
            else
            {
                return serialNo;
            }
        }
    }

    /**
     * getAndroidID function. returns the Android ID
     * getString : functions to extract Android ID
     *
     * @param isEncryption true of false
     *
     * @return androidID If the isEncryption == true, result = Hex(sha1(Android ID)) or  false, result = Android ID
     * @throws KSDException
     */
    public String getAndroidId(boolean isEncryption) throws KSDException
    {
        // A null result and an empty string both map to KSD_ANDROIDID_IS_NULL.
        String androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.equals(""))
        {
            throw new KSDException(KSD_ANDROIDID_IS_NULL);
        }
        else
        {
            if (isEncryption)
            {
                return KSDHex.encodeUpper(sha1.digest(androidId.getBytes()));
            }
            else
            {
                return androidId;
            }
        }
    }

    /**
     * getIMEI function. returns the IMEI
     * getDeviceId : functions to extract IMEI
     *
     * @param isEncryption true of false
     *
     * @return IMEI If the isEncryption == true, result = Hex(sha1(IMEI)) or  false, result = IMEI
     * @throws KSDException
     */
    public String getIMEI(boolean isEncryption) throws KSDException
    {
        // Without the phone-state permission, these TelephonyManager calls throw
        // SecurityException. It is not caught here, so it propagates instead of a KSDException.
        String imei = this.tm.getDeviceId();
        if (imei == null || imei.equals(""))
        {
            throw new KSDException(KSD_IMEI_IS_NULL);
        }
        else
        {
            if (isEncryption)
            {
                return KSDHex.encodeUpper(sha1.digest(imei.getBytes()));
            }
            else
            {
                return imei;
            }
        }
    }

    /**
     * getIMSI function. returns the IMSI
     * getSubscriberId : functions to extract IMSI
     *
     * @param isEncryption true of false
     *
     * @return IMSI If the isEncryption == true, result = Hex(sha1(IMSI)) or  false, result = IMSI
     * @throws KSDException
     */
    public String getIMSI(boolean isEncryption) throws KSDException
    {
        String imsi = this.tm.getSubscriberId();
        if (imsi == null || imsi.equals(""))
        {
            throw new KSDException(KSD_IMSI_IS_NULL);
        }
        else
        {
            if (isEncryption)
            {
                return KSDHex.encodeUpper(sha1.digest(imsi.getBytes()));
            }
            else
            {
                return imsi;
            }
        }
    }

    /**
     * getSimSerialNo function. returns the SIM serial number
     * getSimSerialNumber : functions to extract SIM SERIAL NO
     *
     * @param isEncryption true of false
     *
     * @return SIMSerialNo If the isEncryption == true, result = Hex(sha1(SimSerialNo)) or  false, result = SimSerialNo
     * @throws KSDException
     */
    public String getSimSerialNo(boolean isEncryption) throws KSDException
    {
        String simSerial = this.tm.getSimSerialNumber();
        if (simSerial == null || simSerial.equals(""))
        {
            throw new KSDException(KSD_SIMSERIALNO_IS_NULL);
        }
        else
        {
            if (isEncryption)
            {
                return KSDHex.encodeUpper(sha1.digest(simSerial.getBytes()));
            }
            else
            {
                return simSerial;
            }
        }
    }

    /**
     * getPhoneNo function. returns the Phone No.
     * getLine1Number : functions to extract Phone number
     *
     * @param isEncryption true of false
     *
     * @return phoneNo If the isEncryption == true, result = Hex(sha1(PhoneNo)) or  false, result = PhoneNo
     * @throws KSDException
     */
    public String getPhoneNo(boolean isEncryption) throws KSDException
    {
        String phoneNo = this.tm.getLine1Number();
        if (phoneNo == null || phoneNo.equals(""))
        {
            throw new KSDException(KSD_PHONENO_IS_NULL);
        }
        else
        {
            if (isEncryption)
            {
                return KSDHex.encodeUpper(sha1.digest(phoneNo.getBytes()));
            }
            else
            {
                return phoneNo;
            }
        }
    }

    /**
     * getWifiMac function. returns Wifi Mac Address
     * getMacAddress : functions to extract wifi mac address
     * toggleWiFi() : change mobile state from wifi disabled to wifi enabled
     * @param isEncryption true of false
     *
     * @return wifiMac If the isEncryption == true, result = Hex(sha1(wifiMac)) or  false, result = wifiMac
     * @throws KSDException
     */
    public String getWifiMac(boolean isEncryption) throws KSDException
    {
        WifiManager wifiManager;
        WifiInfo wifiInfo;

        String macAddr = "";
        String result = "";

        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        macAddr = wifiInfo.getMacAddress();

        if (macAddr == null || macAddr.equals(""))
        {
            // will be return macAddr==null when your wifi is disabled.
            // toggleWiFi() is will return macAddr is not null.
            boolean wasDisabled = wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED;
            // Acts only when Wi-Fi is disabled, and blocks until a MAC address is reported.
            toggleWiFi();

            wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
            macAddr = wifiInfo.getMacAddress();

            // if you got macAddr is null before toggleWifi(),your wifi must be eneabled after toggle.
            // so that, you have to disable your wifi again.
            if (wasDisabled)
            {
                // The disabled state is restored whether or not a MAC was found, before the throw
                // below.
                wifiManager.setWifiEnabled(false);
            }

            if (macAddr == null || macAddr.equals(""))
            {
                throw new KSDException(KSD_WIFIMAC_IS_NULL);
            }
        }

        if (isEncryption)
        {
            result = KSDHex.encodeUpper(this.sha1.digest(macAddr.getBytes()));
        }
        else
        {
            result = macAddr;
        }

        return result;
    }

    /**
     * getWifiMacNew function. returns Wifi Mac Address
     * Getting mac address via getNetworkInterfaces(). No wifi state changing
     *
     * @param isEncryption true of false
     *
     * @return wifiMac If the isEncryption == true, result = Hex(sha1(wifiMac)) or  false, result = wifiMac
     * @throws KSDException
     */
    @RequiresApi(android.os.Build.VERSION_CODES.GINGERBREAD)
    public String getWifiMacNew(boolean isEncryption) throws KSDException
    {
        // This value is returned, or hashed, unchanged when no interface is named wlan0.
        String macAddr = "02:00:00:00:00:00";
        try
        {
            // If getNetworkInterfaces returns null, Collections.list throws NullPointerException.
            // The catch below reports it as KSD_WIFIMAC_IS_NULL.
            List<NetworkInterface> nifList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : nifList)
            {
                if (nif.getName().equalsIgnoreCase("wlan0"))
                {
                    byte[] macBytes = nif.getHardwareAddress();

                    if (macBytes == null)
                    {
                        // This exception is caught by the outer catch and rethrown with the same
                        // code.
                        throw new KSDException(KSD_WIFIMAC_IS_NULL);
                    }

                    StringBuilder sb = new StringBuilder();
                    for (byte b : macBytes)
                    {
                        // %02X prints each byte as two uppercase digits, so (byte)0xAB gives "AB".
                        // {0x02, 0x00} builds "02:00:" before the trailing colon is removed.
                        sb.append(String.format("%02X:", b));
                    }

                    // The length check skips the delete when the hardware address is empty.
                    if (sb.length() > 0)
                    {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    // The name is matched case-insensitively. If several interfaces match, the
                    // last one wins.
                    macAddr = sb.toString();
                }
            }
        }
        catch (Exception e)
        {
            throw new KSDException(KSD_WIFIMAC_IS_NULL);
        }

        if (isEncryption)
        {
            return KSDHex.encodeUpper(this.sha1.digest(macAddr.getBytes()));
        }
        else
        {
            return macAddr;
        }
    }

    /**
     * toggleWiFi function. change mobile state from wifi disabled to wifi enabled
     * and waits until a mac address is available
     */
    private void toggleWiFi()
    {
        WifiManager wifiManager;
        WifiInfo wifiInfo;
        String macAddr;

        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

        // Does nothing unless the state is WIFI_STATE_DISABLED.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)
        {
            wifiManager.setWifiEnabled(true);

            // Polls with no sleep or timeout until getMacAddress returns non-null. An empty string
            // also ends the wait.
            while (true)
            {
                wifiInfo = wifiManager.getConnectionInfo();
                macAddr = wifiInfo.getMacAddress();

                if (macAddr != null)
                {
                    break;
                }
            }
        }
    }
}
