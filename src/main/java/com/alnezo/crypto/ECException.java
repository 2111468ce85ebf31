/*
 * Checked exception that ECKeyPairs.sign wraps signer failures in.
 */
package com.alnezo.crypto;

public class ECException extends Exception {

	public ECException(String message) {
		super(message);
	}
}
