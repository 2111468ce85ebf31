/*
 * Holds a secp256k1 private key as a number and derives from it the public key, a Base58 export of
 * the key, and DER signatures over a given hash. The compressed flag affects only the public key
 * encoding. Transaction uses getPubKey and sign together to build each input's scriptSig.
 */
package com.alnezo.crypto;

import com.alnezo.utils.AlnezoConstans;
import com.alnezo.utils.CryptoUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.HMacDSAKCalculator;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.util.BigIntegers;

public class ECKeyPairs {

	private static final ECDomainParameters CURVE = new ECDomainParameters(CustomNamedCurves.getByName("secp256k1"));

	private final BigInteger privKey;
	private final boolean compressed;

	public ECKeyPairs(BigInteger privKey, boolean compressed) {
		this.privKey = privKey;
		this.compressed = compressed;
	}

	public byte[] getPubKey() {
		// Multiplies the generator by the key; compressed gives a 33-byte encoding, otherwise 65
		// bytes.
		return CURVE.getG().multiply(privKey).getEncoded(compressed);
	}

	// a version byte ahead of each 8 key bytes, then 4 checksum bytes
	public String getPrivKeyByWif() {
		byte[] version = CryptoUtils.hexStringToBytes(AlnezoConstans.PRIVATE_KEY_VERSION);
		// The key is written big-endian, left-padded with zeros to 32 bytes.
		byte[] key = BigIntegers.asUnsignedByteArray(32, privKey);
		byte[] extendKey = new byte[36];
		for (int i = 0; i < 4; i++) {
			extendKey[i * 9] = version[i];
			// For i = 2, version byte 2 goes to position 18 and key bytes 16..23 go to 19..26.
			System.arraycopy(key, i * 8, extendKey, i * 9 + 1, 8);
		}
		// The checksum is the first 4 bytes of the double SHA-256 of all 36 bytes, giving 40 bytes
		// to encode.
		return Base58.encode(ArrayUtils.addAll(extendKey, Arrays.copyOf(CryptoUtils.doubleDigest(extendKey), 4)));
	}

	// DER signature, low S, deterministic k (RFC 6979); a key outside 1..n-1 throws
	public byte[] sign(byte[] hash) throws ECException {
		try {
			ECDSASigner signer = new ECDSASigner(new HMacDSAKCalculator(new SHA256Digest()));
			signer.init(true, new ECPrivateKeyParameters(privKey, CURVE));
			BigInteger[] rs = signer.generateSignature(hash);
			BigInteger n = CURVE.getN();
			// If s is above n/2, then n - s is the smaller of the pair and is used instead; both
			// verify for the same r.
			return StandardDSAEncoding.INSTANCE.encode(n, rs[0], rs[1].min(n.subtract(rs[1])));
		} catch (IllegalArgumentException | IOException e) {
			throw new ECException(e.getMessage());
		}
	}
}
