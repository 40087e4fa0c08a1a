/*
 * Byte framing helpers for the fingerprint module, all static and stateless: a table-driven CRC,
 * DLE escaping and its reversal, two-byte lengths in either byte order, and a test on packet ids;
 * the constants and tables come from FPConstants.
 */
package com.dk.android.impress.util;

import com.dk.android.impress.FPConstants;

import java.io.ByteArrayOutputStream;

/**
 * Framing helpers for the fingerprint module: CRC, DLE stuffing, two-byte lengths and packet ids.
 */
public class FPUtil implements FPConstants {

	/**
	 * CRC-16/CCITT with initial value 0, from the LOOKUP1 (low bytes) and LOOKUP2 (high bytes)
	 * tables. Returns the low byte first: "123456789" gives 0xC3, 0x31.
	 */
	public static byte[] calculateCRC(byte[] data) {
		byte low = 0;
		byte high = 0;
		for (int i = 0; i < data.length; i++) {
			// Masking gives an index from 0 to 255 although both bytes are signed; empty data
			// returns {0, 0}.
			int index = (high ^ data[i]) & 0xFF;
			high = (byte) (low ^ LOOKUP2[index]);
			low = LOOKUP1[index];
		}
		return new byte[] { low, high };
	}

	/**
	 * Puts DLE before each STX and DLE, so that only the frame's own STX opens it and DLE ETX
	 * closes it.
	 */
	public static byte[] stuffing(byte[] data) {
		ByteArrayOutputStream stuffed = new ByteArrayOutputStream(data.length + 8);
		for (int i = 0; i < data.length; i++) {
			// Only STX and DLE are escaped, not ETX: a DLE in the data followed by ETX goes out as
			// DLE DLE ETX, so it can't end the frame early.
			if (data[i] == STX || data[i] == DLE) {
				stuffed.write(DLE);
			}
			stuffed.write(data[i]);
		}
		return stuffed.toByteArray();
	}

	public static byte[] stuffing(byte data) {
		return stuffing(new byte[] { data });
	}

	/**
	 * Undoes stuffing: each DLE is dropped and the byte after it kept.
	 */
	public static byte[] unStuff(byte[] data) {
		ByteArrayOutputStream unStuffed = new ByteArrayOutputStream(data.length);
		for (int i = 0; i < data.length; i++) {
			// A DLE that is the last byte has nothing to escape and is kept as it is: {DLE, STX}
			// gives {STX}, and a lone {DLE} gives {DLE}.
			if (data[i] == DLE && i + 1 < data.length) {
				i++;
			}
			unStuffed.write(data[i]);
		}
		return unStuffed.toByteArray();
	}

	/**
	 * Two bytes, low byte first; high byte first when reversed.
	 */
	public static byte[] getLen(int length, boolean reversed) {
		// Only the low 16 bits survive: 300 gives {0x2C, 0x01}, or {0x01, 0x2C} when reversed.
		byte low = (byte) length;
		byte high = (byte) (length >> 8);
		return reversed ? new byte[] { high, low } : new byte[] { low, high };
	}

	/**
	 * The number held in the two bytes at offset, read as getLen(int, boolean) writes it.
	 */
	public static int getLen(byte[] data, int offset, boolean reversed) {
		int first = data[offset] & 0xFF;
		int second = data[offset + 1] & 0xFF;
		return reversed ? (first << 8) | second : (second << 8) | first;
	}

	/**
	 * True for a first or middle packet id, false for a last or single one.
	 */
	public static boolean hasNextPacket(byte packetId) {
		return packetId == FIRST_DATA_PACKET_ID || packetId == INTER_DATA_PACKET_ID;
	}
}
