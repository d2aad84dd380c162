/*
 * Converts byte arrays to hex text, two digits per byte, in upper or lower case and optionally
 * space-separated, and parses hex text back into bytes. Every public encoder calls one private
 * encoder, which picks each nibble's character through forDigit.
 */
package com.dalleria.ksdevice;

/**
 * This class helps thae writing of Hex string
 *
 */
class KSDHex
{
    private static String encode(final byte[] a, int doUpper, boolean doDelimiter)
    {
        final int len = a.length;
        final int blockLen = len / 16;
        final StringBuilder sb = new StringBuilder(256);

        // The loop runs blockLen + 1 times so that a trailing partial block is covered: 20 bytes
        // give a block of 16 and then one of 4. When the length is a multiple of 16, the last pass
        // has loopLen 0 and adds nothing.
        for (int k = 0; k <= blockLen; k++)
        {
            final StringBuffer sBuffer = new StringBuffer(83);

            int loopLen = Math.min(16, len - k * 16);
            for (int i = 0; i < loopLen; i++)
            {
                // Masking after the shift drops the sign bits, so byte -1 yields 15 and 15,
                // written ff.
                char c1 = forDigit((a[k*16 + i] >> 4) & 0x0f, 16);
                char c2 = forDigit(a[k*16 + i] & 0x0f, 16);

                if(doUpper == 0)
                {
                    sBuffer.append(Character.toLowerCase(c1));
                    sBuffer.append(Character.toLowerCase(c2));
                }
                else
                {
                    sBuffer.append(Character.toUpperCase(c1));
                    sBuffer.append(Character.toUpperCase(c2));
                }

                if(doDelimiter)
                {
                    // No space follows the last byte, so three bytes give 'AA BB CC'.
                    if(k * 16 + i != len - 1)
                    {
                        sBuffer.append(" ");
                    }
                }
            }

            sb.append(sBuffer.toString());
        }

        return sb.toString();
    }

    static String encodeUpper(final byte[] a)
    {
        return encode(a, 1, false);
    }

    public static String encodeLower(final byte[] a)
    {
        return encode(a, 0, false);
    }

    public static String encodeUpperSpace(final byte[] a)
    {
        return encode(a, 1, true);
    }

    @SuppressWarnings("unused")
    public static String encodeLowerSpace(final byte[] a)
    {
        return encode(a, 0, true);
    }

    private static byte[] decode(final byte[] a)
    {
        final int len = a.length;
        int temp = 0;

        // An odd length cannot form whole pairs, so null is returned.
        if (len % 2 == 1)
        {
            return null;
        }

        final byte[] ret = new byte[len / 2];

        for (int i = 0; i < len; i += 2)
        {
            // Characters from 'a' up are read as lowercase digits, those from 'A' as uppercase,
            // and the rest as decimal; "4F" gives (4 << 4) + 15 = 79.
            if (a[i] >= 'a')
            {
                temp = ((a[i] - 'a' + 10) << 4);
            }
            else if (a[i] >= 'A')
            {
                temp = ((a[i] - 'A' + 10) << 4);
            }
            else
            {
                temp = ((a[i] - '0') << 4);
            }

            if (a[i + 1] >= 'a')
            {
                temp += a[i + 1] - 'a' + 10;
            }
            else if (a[i + 1] >= 'A')
            {
                temp += a[i + 1] - 'A' + 10;
            }
            else
            {
                temp += a[i + 1] - '0';
            }

            ret[i / 2] = (byte) temp;
        }

        return ret;
    }

    @SuppressWarnings("unused")
    public static byte[] decode(final String s)
    {
        return decode(s.getBytes());
    }

    private static char forDigit(final int digit, final int radix)
    {
        if ((digit >= radix) || (digit < 0))
        {
            return '\0';
        }
        if ((radix < 2) || (radix > 36))
        {
            return '\0';
        }
        if (digit < 10)
        {
            return (char) ('0' + digit);
        }
        // 'W' sits ten below 'a', so digits 10 to 15 map to 'a' through 'f'.
        return (char) ('W' + digit);
    }
}
