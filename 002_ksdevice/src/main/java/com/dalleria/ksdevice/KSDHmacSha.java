/*
 * Computes an HMAC with SHA-1 over a key and a message. The constructor XORs the key with the
 * inner pad and feeds it to a running hash. Update appends message bytes to that hash, and doFinal
 * hashes the outer-padded key followed by the 20-byte inner result. Calls must go constructor,
 * then update, then doFinal.
 */
package com.dalleria.ksdevice;

/**
 * class KSDHmacSha.
 * <p/>
 * <p>This class supplies HMAC operations. for SHA-1.
 *
 */
class KSDHmacSha
{
    public KSDHmacSha(byte[] theKey)
    {
        int i;
        // Keys longer than 64 bytes are cut to 64; shorter keys keep the zero bytes the array
        // starts with as padding.
        mKeyLen = ((theKey.length > KSDHmacSha.HMACSHA_MAXCBLOCK) ? KSDHmacSha.HMACSHA_MAXCBLOCK : theKey.length);

        System.arraycopy(theKey, 0, mKey, 0, mKeyLen);

        // inner
        byte[] ip = new byte[KSDHmacSha.HMACSHA_MAXCBLOCK];
        for (i = 0; i < KSDHmacSha.HMACSHA_MAXCBLOCK; i++)
        {
            ip[i] = (byte) (mKey[i] ^ 0x36);
        }

        sha = new KSDSha1();
        sha.update(ip, 0, ip.length);
    }

    public void update(byte[] theMessage)
    {
        sha.update(theMessage, 0, theMessage.length);
    }

    public byte[] doFinal()
    {
        int i;

        // Make First SHA Result
        byte[] firstResult = new byte[20];
        sha.doFinal(firstResult, 0);

        // outer
        byte[] op = new byte[KSDHmacSha.HMACSHA_MAXCBLOCK];
        for (i = 0; i < KSDHmacSha.HMACSHA_MAXCBLOCK; i++)
        {
            op[i] = (byte) (mKey[i] ^ 0x5c);
        }

        // Make Second SHA Result
        KSDSha1 resultSha = new KSDSha1();
        resultSha.update(op, 0, op.length);

        resultSha.update(firstResult, 0, firstResult.length);

        byte[] secondResult = new byte[20];
        resultSha.doFinal(secondResult, 0);

        return secondResult;
    }

    private byte[] mKey = new byte[HMACSHA_MAXCBLOCK];
    private int mKeyLen;
    private KSDSha1 sha;

    public static final int HMACSHA_MAXCBLOCK = 64;
}
