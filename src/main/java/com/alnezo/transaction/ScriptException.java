/*
 * Checked exception for an address that cannot become an output script.
 */
package com.alnezo.transaction;

public class ScriptException extends Exception {

	public ScriptException(String message) {
		super(message);
	}
}
