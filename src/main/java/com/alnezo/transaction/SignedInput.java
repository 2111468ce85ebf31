/*
 * Bundles what Transaction needs for each input: its key, the outpoint, the value for the fee
 * check, and the address whose script is signed over.
 */
package com.alnezo.transaction;

import com.alnezo.crypto.ECKeyPairs;

import java.math.BigInteger;

// the output that an input spends, and the key that signs for it
public class SignedInput {

	final ECKeyPairs keyPairs;
	final String txid;
	final int index;
	final BigInteger value;
	final String address;

	public SignedInput(ECKeyPairs keyPairs, String txid, int index, BigInteger value, String address) {
		this.keyPairs = keyPairs;
		this.txid = txid;
		this.index = index;
		this.value = value;
		this.address = address;
	}
}
