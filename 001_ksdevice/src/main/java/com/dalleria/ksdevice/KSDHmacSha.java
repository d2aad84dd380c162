/*
 * Computes an HMAC over SHA-1. The constructor starts the inner hash with the key XOR 0x36, update
 * feeds message bytes, and doFinal wraps the 20-byte inner result in an outer hash started with
 * the key XOR 0x5C.
 */
package com.dalleria.ksdevice;

public class KSDHmacSha
{

	public static final int HMACSHA_MAXCBLOCK = 64;

	private byte[] mKey = new byte[HMACSHA_MAXCBLOCK];
	private int mKeyLen;
	private KSDSha1 sha;

	public KSDHmacSha(byte[] macKey)
	{
		// Longer keys are cut to their first 64 bytes; shorter ones leave zero bytes after them in
		// mKey, which both pads use.
		mKeyLen = macKey.length > HMACSHA_MAXCBLOCK ? HMACSHA_MAXCBLOCK
				: macKey.length;
		System.arraycopy(macKey, 0, this.mKey, 0, this.mKeyLen);

		byte[] ipad = new byte[HMACSHA_MAXCBLOCK];

		for (int i = 0; i < HMACSHA_MAXCBLOCK; i++)
		{
			ipad[i] = (byte) (mKey[i] ^ 0x36);
		}
		sha = new KSDSha1();
		sha.update(ipad, 0, ipad.length);
	}

	public void update(byte[] in)
	{
		sha.update(in, 0, in.length);
	}

	public byte[] doFinal() // works like a digest()
	{
		byte[] iHash = new byte[20];
		sha.doFinal(iHash, 0);

		byte[] opad = new byte[HMACSHA_MAXCBLOCK];

		for (int i = 0; i < HMACSHA_MAXCBLOCK; i++)
		{
			opad[i] = (byte) (mKey[i] ^ 0x5C);
		}

		KSDSha1 result = new KSDSha1();
		result.update(opad, 0, opad.length);
		result.update(iHash, 0, iHash.length);

		byte[] temp = new byte[20];
		result.doFinal(temp, 0);

		return temp;
	}

}
