/*
 * Produces device identifiers for a Context. getId is a keyed SHA-1 HMAC of a caller string, and
 * each other getter reads one value from system properties, secure settings, the telephony service
 * or the Wi-Fi service. A null or empty value raises KSDException with that getter's own negative
 * code. With isHex true, a getter returns the uppercase hex of the SHA-1 digest of the value's
 * bytes. getWifiMac may switch Wi-Fi on through toggleWiFi and back off.
 */
package com.dalleria.ksdevice;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class KSDevice
{

	public static final String version = "1.0.5";

	/********[ Return Code ]******/
	public static final int KSD_ID_IS_NULL = -901;
	/**
	 * Codes reach callers only as exception message text, so KSD_SERIALNO_IS_NULL arrives as
	 * "-902".
	 */
	public static final int KSD_SERIALNO_IS_NULL = -902;
	public static final int KSD_ANDROIDID_IS_NULL = -903;
	public static final int KSD_IMEI_IS_NULL = -904;
	public static final int KSD_IMSI_IS_NULL = -905;
	public static final int KSD_SIMSERIALNO_IS_NULL = -906;
	public static final int KSD_PHONENO_IS_NULL = -907;
	public static final int KSD_WIFIMAC_IS_NULL = -908;

	/**********[ Class Objects ]**********/
	Context context = null;
	TelephonyManager tm = null;

	/**
	 * One instance serves the hex path of every getter, so those calls all go through the same
	 * digest object.
	 */
	KSDSha1 sha1 = null;

	public KSDevice(Context context, String algorithm)
	{
		this.context = context;
		this.tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		this.sha1 = new KSDSha1();		
	}

	public String getId(String tid, byte[] macKey) throws KSDException
	{		
		String result = null;
		
		try
		{					
			// tid is the HMAC message and macKey the key; the 20-byte tag becomes 40 uppercase hex
			// characters.
			KSDHmacSha hMac = new KSDHmacSha(macKey);
			hMac.update(tid.getBytes());
			result = KSDHex.encodeUpper(hMac.doFinal());
			
			if (result == null || result.equals(""))
			{				
				throw new KSDException(KSD_ID_IS_NULL);
			}
		}
		catch (Exception e)
		{			
			// Any failure, including a null tid or macKey and the empty-result throw above, is
			// reported as KSD_ID_IS_NULL.
			throw new KSDException(KSD_ID_IS_NULL);
		}

		return result;
	}

	public String getSerialNo(boolean isHex) throws KSDException
	{
		String serialNo = "";
		String result = "";
	
		try
		{
			// SystemProperties is reached by reflection and its get is static, so the receiver
			// passed to invoke is ignored; any lookup failure falls back to empty and so to
			// KSD_SERIALNO_IS_NULL.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serialNo = (String) get.invoke(c, "ro.serialno");
		}
		catch (Exception ignored)
		{
			serialNo = "";
		}

		if ((serialNo == null) || serialNo.equals(""))
			throw new KSDException(KSD_SERIALNO_IS_NULL);

		if(isHex)
			result = KSDHex.encodeUpper(sha1.digest(serialNo.getBytes()));
		else
			result = serialNo;
		
		return result;
	}

	public String getAndroidId(boolean isHex) throws KSDException
	{
		String androidId = "";
		String result = "";
				
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (androidId == null || androidId.equals(""))
		{
			throw new KSDException(KSD_ANDROIDID_IS_NULL);
		}
		
		if(isHex)
			result = KSDHex.encodeUpper(sha1.digest(androidId.getBytes()));
		else
			result = androidId;
		
		return result;
	}

	public String getIMEI(boolean isHex) throws KSDException
	{
		String imei = "";
		String result = "";
		
		imei = tm.getDeviceId();
		if (imei == null || imei.equals(""))
		{
			throw new KSDException(KSD_IMEI_IS_NULL);
		}
		
		if(isHex)
			result = KSDHex.encodeUpper(sha1.digest(imei.getBytes()));
		else
			result = imei;
		
		return result;
	}

	public String getIMSI(boolean isHex) throws KSDException
	{
		String imsi = "";
		String result = "";
		
		imsi = tm.getSubscriberId();
		
		if (imsi == null || imsi.equals(""))
		{
			throw new KSDException(KSD_IMSI_IS_NULL);
		}
		
		if(isHex)
			result = KSDHex.encodeUpper(sha1.digest(imsi.getBytes()));
		else
			result = imsi;
		
		return result;
	}

	public String getSimSerialNo(boolean isHex) throws KSDException
	{
		
		String simSerial = "";
		String result = "";
		
		simSerial = tm.getSimSerialNumber();
		
		if (simSerial == null || simSerial.equals(""))
		{
			throw new KSDException(KSD_SIMSERIALNO_IS_NULL);
		}
		
		if(isHex)
			result = KSDHex.encodeUpper(sha1.digest(simSerial.getBytes()));
		else
			result = simSerial;
		
		return result;
	}

	public String getPhoneNo(boolean isHex) throws KSDException
	{
		
		String phoneNo = "";
		String result = "";
		
		phoneNo = tm.getLine1Number();
		if (phoneNo == null || phoneNo.equals(""))
		{
			throw new KSDException(KSD_PHONENO_IS_NULL);
		}
		
		if(isHex)
			result = KSDHex.encodeUpper(sha1.digest(phoneNo.getBytes()));
		else
			result = phoneNo;
		
		return result;
	}

	public String getWifiMac(boolean isHex) throws KSDException
	{
		String macAddr = "";
		String result = "";
		

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		macAddr = wifiInfo.getMacAddress();

		if (macAddr == null || macAddr.equals(""))
		{
			// The state is captured before toggleWiFi so Wi-Fi is turned back off only when it was
			// disabled on entry.
			boolean wasDisabled = wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED;
			this.toggleWiFi();

			// The manager and connection info are fetched again so the MAC is read after Wi-Fi
			// came up.
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiInfo = wifiManager.getConnectionInfo();

			macAddr = wifiInfo.getMacAddress();
			if (wasDisabled)
				wifiManager.setWifiEnabled(false);

			// If Wi-Fi was not disabled and still reports no MAC, toggleWiFi did nothing and this
			// throws.
			if (macAddr == null || macAddr.equals(""))
			{
				throw new KSDException(KSD_WIFIMAC_IS_NULL);
			}
		}
		
		if(isHex)
			result = KSDHex.encodeUpper(sha1.digest(macAddr.getBytes()));
		else
			result = macAddr;
		
		return result;
	}

	private void toggleWiFi()
	{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Only a disabled radio is switched on; any other state returns at once, and the loop
		// below blocks the calling thread with no time limit until the MAC is non-null.
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)
		{
			wifiManager.setWifiEnabled(true);
			// busy-wait until the MAC address becomes available
			while (wifiManager.getConnectionInfo().getMacAddress() == null)
			{
				;
			}
		}
	}

}
