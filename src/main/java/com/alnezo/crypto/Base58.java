/*
 * Converts between bytes and Base58 text by treating the bytes as one unsigned big-endian number
 * and writing its base-58 digits. Leading zero bytes are carried as leading '1' characters in both
 * directions, and decode rejects any character outside the alphabet.
 */
package com.alnezo.crypto;

import com.alnezo.exceptions.AlnezoException;

import java.math.BigInteger;

import org.apache.commons.lang3.ArrayUtils;
import org.bouncycastle.util.BigIntegers;

public class Base58 {

	private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
	private static final BigInteger BASE = BigInteger.valueOf(58);

	public static String encode(byte[] input) {
		StringBuilder sb = new StringBuilder();
		// Digits come out least significant first and are reversed at the end; e.g. {0, 1} gives
		// '2', then '1' for the zero byte, reversed to "12"; empty input gives "".
		for (BigInteger n = new BigInteger(1, input); n.signum() > 0; n = n.divide(BASE))
			sb.append(ALPHABET.charAt(n.mod(BASE).intValue()));
		// each leading zero byte is written as a leading '1'
		for (int i = 0; i < input.length && input[i] == 0; i++)
			sb.append('1');
		return sb.reverse().toString();
	}

	public static byte[] decode(String input) throws AlnezoException {
		BigInteger n = BigInteger.ZERO;
		int zeros = 0;
		for (char c : input.toCharArray()) {
			int digit = ALPHABET.indexOf(c);
			if (digit < 0)
				throw new AlnezoException("Invalid Base58 character: " + c);
			// each leading '1' is a leading zero byte
			if (n.signum() == 0 && digit == 0)
				zeros++;
			n = n.multiply(BASE).add(BigInteger.valueOf(digit));
		}
		// n is still zero when every character was '1', so only the zero bytes remain; "12" gives
		// zeros = 1 and n = 1, so [0, 1].
		return ArrayUtils.addAll(new byte[zeros], n.signum() == 0 ? new byte[0] : BigIntegers.asUnsignedByteArray(n));
	}
}
