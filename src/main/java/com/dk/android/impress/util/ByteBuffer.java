/*
 * Gathers appended arrays in one ByteArrayOutputStream; getBuffer returns a fresh copy each time,
 * so later appends never change an array already handed out.
 */
package com.dk.android.impress.util;

import java.io.ByteArrayOutputStream;

/**
 * Collects byte arrays in the order they are appended.
 */
public class ByteBuffer {

	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public void appendBytes(byte[] data) {
		bytes.write(data, 0, data.length);
	}

	/**
	 * Every byte appended so far, in order.
	 */
	public byte[] getBuffer() {
		return bytes.toByteArray();
	}
}
