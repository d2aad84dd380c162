/*
 * Robolectric tests for KSDevice built with "SHA1". Each test writes identifiers into the shadowed
 * platform: system properties, secure settings, TelephonyManager and the Wi-Fi connection info. It
 * then checks that each getter returns the raw value when passed false and sha1Hex of it when
 * passed true. Absent values must throw KSDException with codes -901 to -908, and KSDHex must
 * round-trip 20 bytes.
 */
package com.dalleria.ksdevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class KSDeviceTest
{

	Context context;
	KSDevice device;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		// setUp builds a new device before every test, and each test sets its platform values
		// after that.
		device = new KSDevice(context, "SHA1");
	}

	/**
	 * The string is encoded with the platform default charset before hashing. BigInteger(1, …)
	 * reads the hash as positive, and %040X pads it back to 40 digits, which is 20 bytes. A hash
	 * starting 00 1F would otherwise print as "1F…".
	 */
	static String sha1Hex(String value) throws Exception
	{
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(value.getBytes());
		return String.format("%040X", new BigInteger(1, hash));
	}

	/**
	 * Tests pass these services to shadowOf to plant the values the device reads.
	 */
	TelephonyManager telephony()
	{
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	WifiManager wifi()
	{
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * getId takes the message first and the key second. The expected value is the uppercase form
	 * of the published digest.
	 */
	@Test
	public void getIdIsUpperHexHmacSha1() throws Exception
	{
		// RFC 2202, HMAC-SHA1 test case 2
		assertEquals("EFFCDF6AE5EB2FA2D27416D5F184DF9C259A7C79",
				device.getId("what do ya want for nothing?", "Jefe".getBytes()));
	}

	@Test
	public void getSerialNoReadsSystemProperty() throws Exception
	{
		ShadowSystemProperties.override("ro.serialno", "R58M123ABC");
		assertEquals("R58M123ABC", device.getSerialNo(false));
		assertEquals(sha1Hex("R58M123ABC"), device.getSerialNo(true));
	}

	@Test
	public void getAndroidIdReadsSecureSetting() throws Exception
	{
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774d56d682e549c", device.getAndroidId(false));
		assertEquals(sha1Hex("9774d56d682e549c"), device.getAndroidId(true));
	}

	@Test
	public void telephonyGettersReadTelephonyManager() throws Exception
	{
		shadowOf(telephony()).setDeviceId("356938035643809");
		shadowOf(telephony()).setSubscriberId("450050123456789");
		shadowOf(telephony()).setSimSerialNumber("8982050000123456789");
		shadowOf(telephony()).setLine1Number("01012345678");

		assertEquals("356938035643809", device.getIMEI(false));
		assertEquals(sha1Hex("356938035643809"), device.getIMEI(true));
		assertEquals("450050123456789", device.getIMSI(false));
		assertEquals(sha1Hex("450050123456789"), device.getIMSI(true));
		assertEquals("8982050000123456789", device.getSimSerialNo(false));
		assertEquals(sha1Hex("8982050000123456789"), device.getSimSerialNo(true));
		assertEquals("01012345678", device.getPhoneNo(false));
		assertEquals(sha1Hex("01012345678"), device.getPhoneNo(true));
	}

	@Test
	public void getWifiMacReadsConnectionInfo() throws Exception
	{
		shadowOf(wifi().getConnectionInfo()).setMacAddress("3C:A0:67:1E:5B:F2");
		assertEquals("3C:A0:67:1E:5B:F2", device.getWifiMac(false));
		assertEquals(sha1Hex("3C:A0:67:1E:5B:F2"), device.getWifiMac(true));
	}

	@Test
	public void absentValuesThrowTheirCodes() throws Exception
	{
		// Empty strings and nulls are both planted as absent values, since each getter must reject
		// its own source.
		ShadowSystemProperties.override("ro.serialno", "");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		shadowOf(telephony()).setDeviceId(null);
		shadowOf(telephony()).setSubscriberId(null);
		shadowOf(telephony()).setSimSerialNumber(null);
		shadowOf(telephony()).setLine1Number(null);
		// Wi-Fi is left on, so for -908 the MAC is the only missing piece.
		wifi().setWifiEnabled(true);
		shadowOf(wifi().getConnectionInfo()).setMacAddress(null);

		// A null key is enough to make getId fail with -901.
		assertCode("-901", () -> device.getId("alice.kim", null));
		assertCode("-902", () -> device.getSerialNo(false));
		assertCode("-903", () -> device.getAndroidId(false));
		assertCode("-904", () -> device.getIMEI(false));
		assertCode("-905", () -> device.getIMSI(false));
		assertCode("-906", () -> device.getSimSerialNo(false));
		assertCode("-907", () -> device.getPhoneNo(false));
		assertCode("-908", () -> device.getWifiMac(false));
	}

	/**
	 * Runnable cannot throw the checked KSDException, so the lambdas need this interface.
	 */
	interface Call
	{
		void run() throws KSDException;
	}

	/**
	 * The exception message must equal the code exactly. Any other exception type escapes and
	 * fails the test.
	 */
	static void assertCode(String code, Call call)
	{
		try
		{
			call.run();
			// fail throws AssertionError, which the KSDException catch does not swallow.
			fail("expected KSDException " + code);
		}
		catch (KSDException e)
		{
			assertEquals(code, e.getMessage());
		}
	}

	@Test
	public void hexEncodesAndDecodesOver16Bytes()
	{
		// Using 20 bytes pushes the encoders past 16 bytes.
		byte[] data = new byte[20];
		for (int i = 0; i < data.length; i++)
		{
			// Worked values: i=0 gives 0xA0, i=7 gives 251 (0xFB), and i=8 gives 264, which wraps
			// to 0x08.
			data[i] = (byte) (i * 13 + 0xA0);
		}
		String upper = KSDHex.encodeUpper(data);
		assertEquals("A0ADBAC7D4E1EEFB0815222F3C495663707D8A97", upper);
		assertEquals(upper.toLowerCase(), KSDHex.encodeLower(data));
		assertEquals("A0 AD BA C7 D4 E1 EE FB 08 15 22 2F 3C 49 56 63 70 7D 8A 97", KSDHex.encodeUpperSpace(data));
		assertArrayEquals(data, KSDHex.decode(upper));
		assertArrayEquals(data, KSDHex.decode(KSDHex.encodeLower(data)));
		// A string of odd length decodes to null rather than throwing.
		assertNull(KSDHex.decode("ABC"));
	}

}
