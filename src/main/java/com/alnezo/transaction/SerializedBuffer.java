/*
 * Writes little-endian integers, var-ints and length-prefixed bytes into the inherited output
 * stream. Reads the same forms back from a separate array given at construction, advancing a
 * cursor. The write side and the read side never share data.
 */
package com.alnezo.transaction;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.Arrays;

public class SerializedBuffer extends ByteArrayOutputStream {

	private byte[] in;
	private int pos;

	public SerializedBuffer() {
	}

	public SerializedBuffer(byte[] bytes) {
		in = bytes;
	}

	public SerializedBuffer putLE(long value, int size) {
		for (int i = 0; i < size; i++)
			write((int) (value >>> 8 * i));
		return this;
	}

	public long getLE(int size) throws EOFException {
		byte[] bytes = getBytes(size);
		long value = 0;
		for (int i = size - 1; i >= 0; i--)
			value = value << 8 | bytes[i] & 0xff;
		return value;
	}

	public SerializedBuffer putVarInt(long value) {
		if (value < 0xfd)
			return putLE(value, 1);
		// 300 is written as fd 2c 01, and 70000 as fe followed by 4 bytes.
		int size = value <= 0xffff ? 2 : value <= 0xffffffffL ? 4 : 8;
		write(size == 2 ? 0xfd : size == 4 ? 0xfe : 0xff);
		return putLE(value, size);
	}

	public long getVarInt() throws EOFException {
		int first = (int) getLE(1);
		return first < 0xfd ? first : getLE(first == 0xfd ? 2 : first == 0xfe ? 4 : 8);
	}

	public SerializedBuffer putBytes(byte[] bytes) {
		write(bytes, 0, bytes.length);
		return this;
	}

	public SerializedBuffer putVarBytes(byte[] bytes) {
		return putVarInt(bytes.length).putBytes(bytes);
	}

	public byte[] getBytes(int length) throws EOFException {
		// A failing read leaves pos unchanged.
		if (length < 0 || length > in.length - pos)
			throw new EOFException();
		pos += length;
		return Arrays.copyOfRange(in, pos - length, pos);
	}

	public byte[] getVarBytes() throws EOFException {
		return getBytes((int) getVarInt());
	}
}
