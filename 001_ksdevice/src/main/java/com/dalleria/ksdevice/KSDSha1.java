/*
 * Wraps a JDK SHA-1 MessageDigest. Bytes fed through update accumulate until doFinal or digest
 * produces the hash, and either call then resets the digest for reuse.
 */
package com.dalleria.ksdevice;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KSDSha1
{

	private MessageDigest md;

	public KSDSha1()
	{
		try
		{
			md = MessageDigest.getInstance("SHA-1");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void update(byte[] in, int off, int len)
	{
		md.update(in, off, len);
	}

	public void doFinal(byte[] out, int off)
	{
		byte[] hash = md.digest();
		// The SHA-1 hash is 20 bytes, so out must have room from off to off + 20.
		System.arraycopy(hash, 0, out, off, hash.length);
	}

	public byte[] digest(byte[] in)
	{
		// Bytes already passed to update are hashed ahead of in.
		return md.digest(in);
	}

}
