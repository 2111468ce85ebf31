/*
 * Holds an output's value and its pay-to-hash script. The script is either built from an address
 * or read from a buffer, and getBytes writes both back in the same form.
 */
package com.alnezo.transaction;

import com.alnezo.crypto.Base58;
import com.alnezo.exceptions.AlnezoException;
import com.alnezo.utils.AlnezoUtils;

import java.io.EOFException;
import java.math.BigInteger;

import org.bouncycastle.util.encoders.Hex;

public class TransactionOutput {

	final BigInteger value;
	final byte[] script;

	public TransactionOutput(String address, BigInteger value) throws ScriptException {
		this.value = value;
		this.script = script(address);
	}

	TransactionOutput(SerializedBuffer buffer) throws EOFException {
		value = BigInteger.valueOf(buffer.getLE(8));
		script = buffer.getVarBytes();
	}

	// pays to the address's bytes less the version bytes at 0, 6, 12, 18 and the checksum
	static byte[] script(String address) throws ScriptException {
		try {
			if (!AlnezoUtils.validate(address))
				throw new AlnezoException("Invalid address: " + address);
			byte[] decoded = Base58.decode(address);
			// The script is 76 a9 14, then 20 hash bytes, then 88 ac.
			byte[] script = Hex.decode("76a914" + "00".repeat(20) + "88ac");
			for (int i = 0; i < 20; i++)
				script[i + 3] = decoded[i + i / 5 + 1];
			return script;
		} catch (AlnezoException e) {
			throw new ScriptException(e.getMessage());
		}
	}

	void getBytes(SerializedBuffer buffer) {
		// Only the value's low 64 bits are written.
		buffer.putLE(value.longValue(), 8).putVarBytes(script);
	}
}
