package com.alnezo.crypto;

import com.alnezo.exceptions.AlnezoException;

import java.math.BigInteger;

public class Base58 {

	private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
	private static final BigInteger BASE = BigInteger.valueOf(58);

	public static String encode(byte[] input) {
		StringBuilder sb = new StringBuilder();
		for (BigInteger n = new BigInteger(1, input); n.signum() > 0; n = n.divide(BASE))
			sb.append(ALPHABET.charAt(n.mod(BASE).intValue()));
		// each leading zero byte is written as a leading '1'
		for (int i = 0; i < input.length && input[i] == 0; i++)
			sb.append('1');
		return sb.reverse().toString();
	}

	public static byte[] decode(String input) throws AlnezoException {
		BigInteger n = BigInteger.ZERO;
		for (char c : input.toCharArray()) {
			int digit = ALPHABET.indexOf(c);
			if (digit < 0)
				throw new AlnezoException("Invalid Base58 character: " + c);
			n = n.multiply(BASE).add(BigInteger.valueOf(digit));
		}
		int zeros = 0;
		while (zeros < input.length() && input.charAt(zeros) == '1')
			zeros++;
		byte[] bytes = n.toByteArray();
		// drop the sign byte, and the lone zero byte of 0
		int start = bytes[0] == 0 ? 1 : 0;
		byte[] out = new byte[zeros + bytes.length - start];
		System.arraycopy(bytes, start, out, zeros, bytes.length - start);
		return out;
	}
}
