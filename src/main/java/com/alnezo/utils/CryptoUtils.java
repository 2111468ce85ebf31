/*
 * Thin static wrappers over BouncyCastle hex coding and digests. doubleDigest applies SHA-256
 * twice and gives the checksums and signature hashes used elsewhere.
 */
package com.alnezo.utils;

import org.bouncycastle.jcajce.provider.digest.RIPEMD160;
import org.bouncycastle.jcajce.provider.digest.SHA256;
import org.bouncycastle.util.encoders.Hex;

public class CryptoUtils {

	public static byte[] hexStringToBytes(String hex) {
		return Hex.decode(hex);
	}

	public static String bytesToHexString(byte[] bytes) {
		return Hex.toHexString(bytes);
	}

	public static byte[] singleDigest(byte[] input) {
		return new SHA256.Digest().digest(input);
	}

	public static byte[] doubleDigest(byte[] input) {
		return singleDigest(singleDigest(input));
	}

	public static byte[] hash160(byte[] input) {
		return new RIPEMD160.Digest().digest(input);
	}
}
