/*
 * Checked exception for Base58 and address errors, carrying only a message.
 */
package com.alnezo.exceptions;

public class AlnezoException extends Exception {

	public AlnezoException(String message) {
		super(message);
	}
}
