/*
 * Checks address validation and creation, key export and import, the demo main program and
 * transaction signing, all against small fixed keys. Signatures depend on the key and hash, so
 * expected hex marks each scriptSig with S. checkSignatures then rebuilds each input's preimage
 * and verifies the signature under that key's public key.
 */
package com.alnezo.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.alnezo.crypto.*;
import com.alnezo.exceptions.AlnezoException;
import com.alnezo.transaction.*;

import java.io.*;
import java.math.BigInteger;
import java.util.*;

import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.*;
import org.bouncycastle.crypto.signers.*;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

class AlnezoUtilsTest {

	static final String PUB_ONE = "0279be667ef9dcbbac55a06295ce870b07029bfcdb2dce28d959f2815b16f81798";
	static final String ADDRESS_ONE = "1Gq6PvTcXi4ZgUko9AkC9AudJRUGDuFP4Kw1oM";
	static final String WIF_ONE = "7Mt2tVo1aKiSF8iSPRaFTAybbmiWj65XE5cTqKjqSaLPxPH5uYqR2oi";
	// pushes of the scripts paying to ADDRESS_ONE and to main's 1P1ozXcZFXLJDwAAEcS2AmCYNRvmFhCRMrctt8
	static final String SCRIPT_ONE = "1976a914751e76e8199196d454941c45d1b3a323f1433bd688ac";
	static final String SCRIPT_MAIN = "1976a914a2e135838c189166c42ed011e45badedcb66645788ac";
	/**
	 * One input with a 36-byte outpoint of 11s and an empty script, one output of 100000000 paying
	 * SCRIPT_ONE, and lock time 0, for 170 hex characters in all.
	 */
	static final String UNSIGNED = "0100000001" + "11".repeat(36) + "00ffffffff0100e1f50500000000" + SCRIPT_ONE + "00000000";
	static final ECDomainParameters CURVE = new ECDomainParameters(CustomNamedCurves.getByName("secp256k1"));

	@Test
	void validate() {
		assertTrue(AlnezoUtils.validate("1JrKJRKq8WDci7sfceD9Wzr2KAy54aiT9Ui6aA"));
		assertTrue(AlnezoUtils.validate("1P1ozXcZFXLJDwAAEcS2AmCYNRvmFhCRMrctt8"));
		assertFalse(AlnezoUtils.validate(" "));
		assertFalse(AlnezoUtils.validate(ADDRESS_ONE + "0"));
		assertFalse(AlnezoUtils.validate(ADDRESS_ONE.replace('M', 'N')));
		// ADDRESS_ONE with version byte f1 at 6, under a right checksum
		assertFalse(AlnezoUtils.validate("1Gq6PvTcXyobE4sHpNCkF3eJEw2CujiCvvSHF9"));
	}

	@Test
	void createAddressByPub() {
		assertEquals(ADDRESS_ONE, AlnezoUtils.createAddressByPub(Hex.decode(PUB_ONE)));
		assertTrue(AlnezoUtils.validate(ADDRESS_ONE));
	}

	@Test
	void getECKeyPairs() {
		assertEquals(WIF_ONE, new ECKeyPairs(BigInteger.ONE, true).getPrivKeyByWif());
		ECKeyPairs high = new ECKeyPairs(new BigInteger("9".repeat(64), 16), true);
		assertArrayEquals(high.getPubKey(), AlnezoUtils.getECKeyPairs(high.getPrivKeyByWif()).getPubKey());
		// None of these four characters is in the Base58 alphabet.
		assertInstanceOf(AlnezoException.class, assertThrows(IllegalArgumentException.class, () -> AlnezoUtils.getECKeyPairs("0OIl")).getCause());
	}

	@Test
	void createNewAddress() {
		System.setProperty("privKey", WIF_ONE);
		Map<String, String> info = AlnezoUtils.createNewAddress();
		// Cleared before asserting, so a failure cannot leave the property set for later tests.
		System.clearProperty("privKey");
		assertEquals(Map.of("privKey", WIF_ONE, "pubKey", PUB_ONE, "address", ADDRESS_ONE), info);
	}

	@Test
	void demoProgram() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		AlnezoUtils.main(new String[] { "123456789" });
		// Restored before asserting, so failures report to the real console.
		System.setOut(stdout);
		String[] lines = printed.toString().split("\\R");
		assertEquals("vaA = true", lines[0]);
		// The outputs are 004f241801000000 = 4700000000 and 100000000, both to SCRIPT_MAIN, signed
		// by key 123456789, the same number main is given.
		checkSignatures(lines[1].split("= ")[1], SCRIPT_MAIN, "0100000001cb74fcd4fb5ce47a0972fc033f8615eef608c88753a2c8c660068ad153406ab800000000S"
				+ "ffffffff02004f241801000000" + SCRIPT_MAIN + "00e1f50500000000" + SCRIPT_MAIN + "00000000", 123456789);
	}

	@Test
	void signTransaction() throws Exception {
		String signed = AlnezoUtils.signTransaction(UNSIGNED, List.of(input(1, 2, 1), input(2, 3, 1)));
		// Both txids are repeated digits, so reversal leaves them unchanged.
		// UNSIGNED.substring(84) starts at the ffffffff sequence, which becomes the second
		// input's, then keeps the output. The fee is 2 - 1 coins.
		checkSignatures(signed, SCRIPT_ONE, "0100000002" + "2".repeat(64) + "02000000Sffffffff" + "3".repeat(64) + "03000000S"
				+ UNSIGNED.substring(84), 1, 2);
	}

	@Test
	void signTransactionErrors() {
		// Keeping 168 of 170 characters cuts the last lock-time byte, so parsing fails on its
		// final read.
		assertThrows(EOFException.class, () -> AlnezoUtils.signTransaction(UNSIGNED.substring(0, 168), List.of(input(1, 0, 1))));
		assertThrows(VerificationException.class, () -> AlnezoUtils.signTransaction(UNSIGNED, List.of(input(1, 0, 0.9))));
		assertThrows(ECException.class, () -> AlnezoUtils.signTransaction(UNSIGNED, List.of(input(0, 0, 1))));
		// The address is rejected while building the first preimage script, before the null key
		// would be used.
		assertThrows(ScriptException.class, () -> AlnezoUtils.signTransaction(UNSIGNED, List.of(new SignedInput(null, "", 0, BigInteger.TEN.pow(9), "1"))));
	}

	static SignedInput input(int key, int index, double coins) {
		return new SignedInput(new ECKeyPairs(BigInteger.valueOf(key), true), String.valueOf(index).repeat(64), index,
				BigInteger.valueOf((long) (coins * 1e8)), ADDRESS_ONE);
	}

	// hex is expected with each S a scriptSig: keys[i]'s low-S signature over expected with that
	// S set to spent, the others to 00, then its public key
	static void checkSignatures(String hex, String spent, String expected, int... keys) throws Exception {
		String[] parts = expected.split("S");
		for (int i = 0; i < keys.length; i++) {
			assertTrue(hex.startsWith(parts[i]));
			// The 2 hex characters skipped below assume a one-byte length prefix, which holds for
			// scriptSigs under 253 bytes.
			byte[] scriptSig = new SerializedBuffer(Hex.decode(hex.substring(parts[i].length()))).getVarBytes();
			hex = hex.substring(parts[i].length() + 2 + scriptSig.length * 2);
			String signed = parts[0];
			for (int j = 0; j < keys.length; j++)
				signed += (i == j ? spent : "00") + parts[j + 1];
			SerializedBuffer buffer = new SerializedBuffer(scriptSig);
			byte[] sig = buffer.getVarBytes();
			byte[] pubKey = new ECKeyPairs(BigInteger.valueOf(keys[i]), true).getPubKey();
			assertArrayEquals(pubKey, buffer.getVarBytes());
			assertEquals(1, sig[sig.length - 1]);
			BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(CURVE.getN(), Arrays.copyOf(sig, sig.length - 1));
			// Low S means s is at most n / 2, matching the signer's choice.
			assertTrue(rs[1].compareTo(CURVE.getN().shiftRight(1)) <= 0);
			ECDSASigner verifier = new ECDSASigner();
			verifier.init(false, new ECPublicKeyParameters(CURVE.getCurve().decodePoint(pubKey), CURVE));
			// Hash type 1 is appended as 4 little-endian bytes, as Transaction does before
			// hashing.
			assertTrue(verifier.verifySignature(CryptoUtils.doubleDigest(Hex.decode(signed + "01000000")), rs[0], rs[1]));
		}
		// Whatever follows the last scriptSig must match the trailing part exactly.
		assertEquals(parts[keys.length], hex);
	}
}
