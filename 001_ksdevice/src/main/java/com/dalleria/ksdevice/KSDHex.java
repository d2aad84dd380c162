/*
 * Converts between byte arrays and hex text. encode walks the input in rows of 16 bytes and writes
 * each byte as two digits from forDigit, with optional case and spacing. decode reverses this, two
 * characters per byte, and the four encode wrappers only fix the case and spacing flags.
 */
package com.dalleria.ksdevice;

public class KSDHex
{

	public static String encode(byte[] buf, int isUpperCase,
			int isSpaceBetweenBytes)
	{

		int i, len, residue;

		len = buf.length / 16;
		residue = buf.length % 16;

		StringBuffer result = new StringBuffer(16 * 16);

		// Runs len+1 times so a partial last row is handled; for 32 bytes the third pass sees
		// residue 0 and stops.
		for (i = 0; i <= len; i++)
		{

			StringBuffer tmp = new StringBuffer(16 * 5 + 3);

			int max = 0;

			if (i == len)
			{

				if (residue == 0)
				{
					break;
				}
				else
				{
					max = residue;
				}
			}
			else
			{

				max = 16;
			}

			for (int j = 0; j < max; j++)
			{

				// Masking with 0xF after the shift drops sign extension, so byte -1 gives digits
				// 15 and 15, written ff or FF.
				char upper = forDigit((((buf[i * 16 + j]) >> 4) & 0xF), 16);
				char lower = forDigit((buf[i * 16 + j] & 0xF), 16);

				if (isUpperCase == 0) /* Lower */{

					tmp.append(Character.toLowerCase(upper));
					tmp.append(Character.toLowerCase(lower));
				}
				else /* Upper */{

					tmp.append(Character.toUpperCase(upper));
					tmp.append(Character.toUpperCase(lower));
				}

				if (isSpaceBetweenBytes == 1)
				{

					// A space follows every byte except the last one in the whole array, so {0x0A,
					// 0xFF} gives "0A FF".
					if (i * 16 + j == buf.length - 1)
					{
					}
					else
					{
						tmp.append(" ");
					}
				}
			}

			result.append(tmp.toString());
		}

		return result.toString();
	}

	public static String encodeUpper(byte[] buf)
	{
		return encode(buf, 1, 0);
	}

	public static String encodeLower(byte[] buf)
	{
		return encode(buf, 0, 0);
	}

	public static String encodeUpperSpace(byte[] buf)
	{
		return encode(buf, 1, 1);
	}

	public static String encodeLowerSpace(byte[] buf)
	{
		return encode(buf, 0, 1);
	}

	public static byte[] decode(byte[] buf)
	{

		int len = buf.length;

		// An odd count of digits cannot form whole bytes, so null is returned.
		if ((len % 2) == 1)
			return null;

		byte[] ret = new byte[len / 2];
		int tmp = 0;
		for (int i = 0; i < len; i += 2)
		{

			tmp = 0;
			// Characters are classed only by comparison with 'a' and 'A', else as digits; for "1F"
			// this gives (1 << 4) + 15 = 31.
			if (buf[i] >= 'a')
			{
				tmp = (((buf[i] - 'a' + 10) << 4));

			}
			else if (buf[i] >= 'A')
			{
				tmp = (((buf[i] - 'A' + 10) << 4));
			}
			else
			{
				tmp = (((buf[i] - '0') << 4));
			}

			if (buf[i + 1] >= 'a')
			{
				tmp += (buf[i + 1] - 'a' + 10);

			}
			else if (buf[i + 1] >= 'A')
			{
				tmp += (buf[i + 1] - 'A' + 10);
			}
			else
			{
				tmp += (buf[i + 1] - '0');
			}

			ret[i / 2] = (byte) tmp;
		}

		return ret;
	}

	public static byte[] decode(String buf)
	{
		return decode(buf.getBytes());
	}

	public static char forDigit(int digit, int radix)
	{
		if (digit >= radix || digit < 0)
		{
			return '\0';
		}
		if (radix < 2 || radix > 36)
		{
			return '\0';
		}
		if (digit < 10)
		{
			return (char) ('0' + digit);
		}
		// 'W' sits ten code points before 'a', so digit 10 maps to 'a' and 15 to 'f'.
		return (char) ('W' + digit);
	}
}
