/*
 * Turns public keys into Base58 addresses and checks them back. A SHA-256 then hash160 digest gets
 * the four PUBKEYHASH_VERSION bytes interleaved into it. That payload is double-hashed for a
 * four-byte checksum, which is XORed with ADDRESS_CHECKSUM and appended before encoding. validate
 * undoes that layout, getECKeyPairs strips a similar layout from an encoded private key, and
 * signTransaction rebuilds a hex transaction around supplied signed inputs. All methods are static
 * and share no state beyond the constants.
 */
package com.alnezo.utils;

import com.alnezo.crypto.Base58;
import com.alnezo.crypto.ECException;
import com.alnezo.crypto.ECKeyPairs;
import com.alnezo.exceptions.AlnezoException;
import com.alnezo.transaction.ScriptException;
import com.alnezo.transaction.SerializedBuffer;
import com.alnezo.transaction.SignedInput;
import com.alnezo.transaction.Transaction;
import com.alnezo.transaction.TransactionOutput;
import com.alnezo.transaction.VerificationException;

import java.io.EOFException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Hex;

public class AlnezoUtils {
	
	/**
	 * Demonstration entry point: reads a decimal private key from the first argument, builds one
	 * input of 4800000000 and outputs of 4700000000 and 100000000, which sum to the input, and
	 * prints the serialized transaction as hex.
	 */
	public static void main(String[] args) throws Exception  {
		boolean vaA = validate("1JrKJRKq8WDci7sfceD9Wzr2KAy54aiT9Ui6aA");
		System.out.println("vaA = " + vaA);
		BigInteger privkey = new BigInteger(args.length > 0 ? args[0] : "YOUR_PRIVATE_KEY");
		ECKeyPairs keyPairs = new ECKeyPairs( privkey,true);
		
  
	    BigInteger bigInteger = new BigInteger("4800000000");
		List<SignedInput> inputs = new ArrayList<SignedInput>();
		//source tx
		SignedInput signedInput = new SignedInput(keyPairs,"b86a4053d18a0660c6c8a25387c808f6ee15863f03fc72097ae45cfbd4fc74cb",0,bigInteger,"1P1ozXcZFXLJDwAAEcS2AmCYNRvmFhCRMrctt8");
		inputs.add(signedInput);
		List<TransactionOutput> outputs = new ArrayList<TransactionOutput>();
		TransactionOutput  transactionOutput = new TransactionOutput ("1P1ozXcZFXLJDwAAEcS2AmCYNRvmFhCRMrctt8",new BigInteger("4700000000"));
		outputs.add(transactionOutput);
		transactionOutput = new TransactionOutput ("1P1ozXcZFXLJDwAAEcS2AmCYNRvmFhCRMrctt8",new BigInteger("100000000"));
		outputs.add(transactionOutput);
		Transaction transaction = new Transaction (inputs,outputs);
		System.out.println("Hex.toHexString( transaction.getBytes()) = " + Hex.toHexString( transaction.getBytes()));
	}


	/**
	 * @param  unsigned
	 * @param  signedInputs
	 * @return string signedTx
	 * @throws ECException
	 * @throws EOFException
	 * @throws VerificationException
	 * @throws ScriptException
	 */
	public static String signTransaction(String unsigned, List<SignedInput> signedInputs)
			throws ECException, EOFException, VerificationException, ScriptException  {
		byte[] unSignedToByte = CryptoUtils.hexStringToBytes(unsigned);
		Transaction unSignedTransaction = new Transaction(new SerializedBuffer(unSignedToByte));
		// Only the outputs of the parsed unsigned transaction are kept; its inputs are dropped and
		// replaced by signedInputs in list order.
		Transaction signedTransaction = new Transaction(signedInputs, unSignedTransaction.getOutputs());
		SerializedBuffer outBuffer = new SerializedBuffer();
		return CryptoUtils.bytesToHexString(signedTransaction.getBytes(outBuffer).toByteArray());

	}

	public static Map<String, String> createNewAddress() {
		// No key is generated here; the address comes from the encoded key in the privKey system
		// property, or its default when unset.
		String prikey = System.getProperty("privKey", "YOUR_PRIVATE_KEY_WIF");
		Map<String, String> addressInfo = new HashMap<>();
		ECKeyPairs keyPairs = getECKeyPairs(prikey);
		addressInfo.put("privKey", keyPairs.getPrivKeyByWif());
		addressInfo.put("pubKey", CryptoUtils.bytesToHexString(keyPairs.getPubKey()));
		byte[] pubKey = keyPairs.getPubKey();
		byte[] sha256 = CryptoUtils.singleDigest(pubKey);
		byte[] rip160 = CryptoUtils.hash160(sha256);
		byte[] pubKeyHashVersion = CryptoUtils.hexStringToBytes(AlnezoConstans.PUBKEYHASH_VERSION);
		// With a 20-byte hash the loop yields 24 bytes, with version bytes at indexes 0, 6, 12 and
		// 18 and hash bytes 0-4 at 1-5, 5-9 at 7-11, and so on.
		byte[] extendRip160 = new byte[rip160.length + pubKeyHashVersion.length];
		// interleave one version byte ahead of every 5 hash bytes
		for (int i = 0, j = 0; i < rip160.length; i++) {
			if (i % 5 == 0) {
				if (j < 4)
					extendRip160[i + j] = pubKeyHashVersion[j++];
			}
			extendRip160[i + j] = rip160[i];
		}
		byte[] sha256Extend = CryptoUtils.singleDigest(extendRip160);
		byte[] againsha256Extend = CryptoUtils.singleDigest(sha256Extend);
		byte[] checkNum = Arrays.copyOf(againsha256Extend, 4);
		byte[] adressCheckNumVersion = CryptoUtils.hexStringToBytes(AlnezoConstans.ADDRESS_CHECKSUM);
		byte[] checkNum2 = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Masking the first four double-SHA-256 bytes with ADDRESS_CHECKSUM gives the value
			// validate recomputes and compares.
			checkNum2[i] = (byte) (checkNum[i] ^ adressCheckNumVersion[i]);
		}
		// Payload then checksum: 24 + 4 = 28 bytes for a 20-byte hash, the minimum length validate
		// accepts.
		byte[] c = ArrayUtils.addAll(extendRip160, checkNum2);
		String address = Base58.encode(c);
		addressInfo.put("address", address);
		return addressInfo;

	}

	/**
	 * Same derivation as createNewAddress, but from a raw public key and returning only the
	 * address.
	 */
	public static String createAddressByPub(byte[] pubKey) {
		byte[] sha256 = CryptoUtils.singleDigest(pubKey);
		byte[] rip160 = CryptoUtils.hash160(sha256);
		byte[] pubKeyHashVersion = CryptoUtils.hexStringToBytes(AlnezoConstans.PUBKEYHASH_VERSION);
		byte[] extendRip160 = new byte[rip160.length + pubKeyHashVersion.length];
		// interleave one version byte ahead of every 5 hash bytes
		for (int i = 0, j = 0; i < rip160.length; i++) {
			if (i % 5 == 0) {
				if (j < 4)
					extendRip160[i + j] = pubKeyHashVersion[j++];
			}
			extendRip160[i + j] = rip160[i];
		}
		byte[] sha256Extend = CryptoUtils.singleDigest(extendRip160);
		byte[] againsha256Extend = CryptoUtils.singleDigest(sha256Extend);
		byte[] checkNum = Arrays.copyOf(againsha256Extend, 4);
		byte[] adressCheckNumVersion = CryptoUtils.hexStringToBytes(AlnezoConstans.ADDRESS_CHECKSUM);
		byte[] checkNum2 = new byte[4];
		for (int i = 0; i < 4; i++) {
			checkNum2[i] = (byte) (checkNum[i] ^ adressCheckNumVersion[i]);
		}
		byte[] c = ArrayUtils.addAll(extendRip160, checkNum2);
		return Base58.encode(c);
	}

	public static ECKeyPairs getECKeyPairs(String key) {
		byte[] decodeBase58;
		try {
			decodeBase58 = Base58.decode(key);
		} catch (AlnezoException e) {
			// A malformed Base58 string surfaces as an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		byte[] removeChecknum = Arrays.copyOfRange(decodeBase58, 0, decodeBase58.length - 4);
		byte[] rawKey = new byte[32];
		// Version bytes sit at payload indexes 0, 9, 18 and 27: i=0 reads index 1, i=8 reads 10,
		// i=16 reads 19, i=24 reads 28, up to index 35, so fewer than 40 decoded bytes throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0, j = 0; i < 32; i++) {
			if (i % 8 == 0)
				j++; // skip the version byte placed ahead of each 8 key bytes
			rawKey[i] = removeChecknum[i + j];
		}
		// Parsing hex with radix 16 keeps the key non-negative even when its top byte is 0x80 or
		// more.
		BigInteger bigInteger = new BigInteger(CryptoUtils.bytesToHexString(rawKey), 16);
		return new ECKeyPairs(bigInteger, true);
	}

	public static boolean validate(String address) {
		if (StringUtils.isBlank(address)) {
			return false;
		}
		try {

			byte[] decoded = Base58.decode(address);
			// 28 bytes is the 24-byte versioned hash plus the four-byte checksum.
			if (decoded.length < 28)
				return false;
			byte[] checksum = Arrays.copyOfRange(decoded, decoded.length - 4, decoded.length);
			byte[] publicHash = Arrays.copyOfRange(decoded, 0, decoded.length - 4);
			byte[] publicHashVersion = new byte[4];
			// Collects the bytes at indexes 0, 6, 12 and 18, where the address builders place the
			// version bytes.
			for (int i = 0, j = 0; i < publicHash.length; i++) {
				if (i % 6 == 0) {
					if (j < 4)
						publicHashVersion[j++] = publicHash[i];
				}
			}
			if (!Arrays.equals(publicHashVersion, CryptoUtils.hexStringToBytes(AlnezoConstans.PUBKEYHASH_VERSION)))
				return false;
			// The checksum covers the whole payload, version bytes included, as in the builders.
			byte[] publicDoubleHash = CryptoUtils.doubleDigest(publicHash);
			byte[] checksumCreateByPublicDoubleHash = Arrays.copyOfRange(publicDoubleHash, 0, 4);
			byte[] checkNum2 = new byte[4];
			for (int i = 0; i < 4; i++) {
				checkNum2[i] = (byte) (checksumCreateByPublicDoubleHash[i] ^ CryptoUtils.hexStringToBytes(AlnezoConstans.ADDRESS_CHECKSUM)[i]);
			}
			if (Arrays.equals(checksum, checkNum2)) {
				return true;
			} else
				return false;

		} catch (Exception e) {
			return false;
		}
	}

}
