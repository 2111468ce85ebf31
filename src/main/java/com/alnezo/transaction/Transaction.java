/*
 * Builds and signs a transaction from spent inputs and outputs, or parses one to recover its
 * outputs. Signing and getBytes both go through write. It lays out version 1, the inputs with a
 * per-input script array, the outputs, and lock time 0. Signing passes each input's preimage
 * scripts, while getBytes passes the stored scriptSigs.
 */
package com.alnezo.transaction;

import com.alnezo.crypto.ECException;
import com.alnezo.utils.CryptoUtils;

import java.io.EOFException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.bouncycastle.util.encoders.Hex;

public class Transaction {

	private List<SignedInput> inputs = new ArrayList<>();
	private List<TransactionOutput> outputs = new ArrayList<>();
	private byte[][] scriptSigs;

	// signs each input SIGHASH_ALL
	public Transaction(List<SignedInput> inputs, List<TransactionOutput> outputs)
			throws ECException, VerificationException, ScriptException {
		this.inputs = inputs;
		this.outputs = outputs;
		BigInteger fee = BigInteger.ZERO;
		for (SignedInput input : inputs)
			fee = fee.add(input.value);
		for (TransactionOutput output : outputs)
			fee = fee.subtract(output.value);
		// The fee is inputs minus outputs, and a fee of zero is allowed.
		if (fee.signum() < 0)
			throw new VerificationException("outputs exceed inputs by " + fee.negate());
		scriptSigs = new byte[inputs.size()][];
		for (int i = 0; i < inputs.size(); i++) {
			SignedInput input = inputs.get(i);
			// the signed copy has this input's script set to the one it spends, the others empty
			byte[][] scripts = new byte[inputs.size()][0];
			scripts[i] = TransactionOutput.script(input.address);
			// The hashed preimage is the transaction followed by hash type 1 as 4 bytes; the
			// signature carries the same type as a trailing byte.
			byte[] hash = CryptoUtils.doubleDigest(write(new SerializedBuffer(), scripts).putLE(1, 4).toByteArray());
			// pushes of under 76 bytes are their length byte, as a var-int writes it
			scriptSigs[i] = new SerializedBuffer().putVarBytes(ArrayUtils.add(input.keyPairs.sign(hash), (byte) 1))
					.putVarBytes(input.keyPairs.getPubKey()).toByteArray();
		}
	}

	// keeps the outputs; the inputs are read and dropped
	public Transaction(SerializedBuffer buffer) throws EOFException {
		buffer.getLE(4);
		for (long i = buffer.getVarInt(); i > 0; i--) {
			// Each input is a 36-byte outpoint, a script and a 4-byte sequence, all skipped.
			buffer.getBytes(36);
			buffer.getVarBytes();
			buffer.getLE(4);
		}
		for (long i = buffer.getVarInt(); i > 0; i--)
			outputs.add(new TransactionOutput(buffer));
		buffer.getLE(4);
	}

	private SerializedBuffer write(SerializedBuffer buffer, byte[][] scripts) {
		buffer.putLE(1, 4).putVarInt(inputs.size());
		for (int i = 0; i < inputs.size(); i++) {
			SignedInput input = inputs.get(i);
			byte[] txid = Hex.decode(input.txid);
			// The hex txid is byte-reversed before it is written.
			ArrayUtils.reverse(txid);
			buffer.putBytes(txid).putLE(input.index, 4).putVarBytes(scripts[i]).putLE(0xffffffffL, 4);
		}
		buffer.putVarInt(outputs.size());
		for (TransactionOutput output : outputs)
			output.getBytes(buffer);
		return buffer.putLE(0, 4);
	}

	public List<TransactionOutput> getOutputs() {
		return outputs;
	}

	public byte[] getBytes() {
		return getBytes(new SerializedBuffer()).toByteArray();
	}

	public SerializedBuffer getBytes(SerializedBuffer buffer) {
		// A parsed transaction has no inputs, so this writes none and never reads the unset
		// scriptSigs.
		return write(buffer, scriptSigs);
	}
}
