/*
 * Fixed hex and byte values shared by the address, key and checksum routines in AlnezoUtils.
 */
package com.alnezo.utils;

public class AlnezoConstans {

	public static final String PRIVATE_KEY_VERSION = "80abb116"; 
	/**
	 * Parses to four bytes, which are spread through each address payload.
	 */
	public static final String PUBKEYHASH_VERSION = "00f0c817"; 
	public static final String ADDRESS_CHECKSUM = "a7230802"; // address checksum = checkNum ^ ADDRESS_CHECKSUM

	public static final byte[] LGACOIN_PREFIX = { 0x73,0x70, 0x6b, 0x71, 0x35, (byte) 0xb0, 0x05, (byte) 0xad, (byte) 0xaf, 0x62, 0x3c,
			0x0e, 0x13, 0x6f, 0x7a, (byte) 0xfb, 0x58, 0x37, (byte) 0xba, (byte) 0xc2 };
}
