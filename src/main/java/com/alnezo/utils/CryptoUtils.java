package com.alnezo.utils;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.util.encoders.Hex;

public class CryptoUtils {

	public static byte[] hexStringToBytes(String hex) {
		return Hex.decode(hex);
	}

	public static String bytesToHexString(byte[] bytes) {
		return Hex.toHexString(bytes);
	}

	public static byte[] singleDigest(byte[] input) {
		return digest(new SHA256Digest(), input);
	}

	public static byte[] doubleDigest(byte[] input) {
		return singleDigest(singleDigest(input));
	}

	public static byte[] hash160(byte[] input) {
		return digest(new RIPEMD160Digest(), input);
	}

	private static byte[] digest(Digest digest, byte[] input) {
		byte[] out = new byte[digest.getDigestSize()];
		digest.update(input, 0, input.length);
		digest.doFinal(out, 0);
		return out;
	}
}
