/*
 * Converts between byte arrays and hex text; stringToHex goes through the platform's default
 * charset.
 */
package com.dk.android.impress.util;

/**
 * Converts between bytes and their hex text: two digits a byte, upper case, no separators.
 */
public class HexString {

	private static final String DIGITS = "0123456789ABCDEF";

	/**
	 * Either case is read: "8ac991045c" and "8AC991045C" give the same bytes.
	 */
	public static byte[] hexToBuffer(String hex) {
		// An odd-length string loses its last digit, and a pair that is not hex makes
		// Integer.parseInt throw NumberFormatException.
		byte[] buffer = new byte[hex.length() / 2];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return buffer;
	}

	public static String bufferToHex(byte[] buffer) {
		return bufferToHex(buffer, 0, buffer.length);
	}

	public static String bufferToHex(byte[] buffer, int offset, int length) {
		StringBuilder hex = new StringBuilder(2 * length);
		for (int i = offset; i < offset + length; i++) {
			// The shift sign-extends a negative byte, so the 0x0F mask is needed: 0xFA shifts to
			// -1 and masks to F.
			hex.append(DIGITS.charAt((buffer[i] >> 4) & 0x0F));
			hex.append(DIGITS.charAt(buffer[i] & 0x0F));
		}
		return hex.toString();
	}

	/**
	 * The text's bytes as hex, so that hexToBuffer gives them back.
	 */
	public static String stringToHex(String text) {
		return bufferToHex(text.getBytes());
	}
}
