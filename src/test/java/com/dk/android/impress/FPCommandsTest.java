/*
 * Checks the frames FPCommands builds: a data frame is STX, 0x61, the escaped run of sequence
 * byte, data and CRC, then DLE ETX, while ACK and NACK are STX, an id and the escaped sequence
 * byte, with no CRC or terminator.
 */
package com.dk.android.impress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dk.android.impress.util.FPUtil;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * F10: fingerprint frames as SagemSacnner composes them.
 */
public class FPCommandsTest {

	private final FPCommands commands = new FPCommands();

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	@Test
	public void composesFramesStuffedWithTheirCRC() throws Exception {
		// STX and DLE in the data are escaped; CRC-16/CCITT of 70 02 1B is 1D30, low byte first
		byte[] frame = commands.getCommandPacket(bytes(0x70, 0x02, 0x1B), (byte) 5);
		assertArrayEquals(bytes(0x02, 0x61, 0x05, 0x70, 0x1B, 0x02, 0x1B, 0x1B, 0x30, 0x1D, 0x1B, 0x03), frame);
		// Dropping the first two bytes and the closing DLE ETX before unStuff leaves the sequence
		// byte 05, the data and the CRC; the CRC leaves out the sequence byte.
		assertArrayEquals(bytes(0x05, 0x70, 0x02, 0x1B, 0x30, 0x1D),
				FPUtil.unStuff(Arrays.copyOfRange(frame, 2, frame.length - 2)));

		Vector templates = new Vector();
		templates.addElement(bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
		frame = commands.getVerifyISOCommand(templates, (byte) 7);
		byte[] body = FPUtil.unStuff(Arrays.copyOfRange(frame, 2, frame.length - 2));
		// RC, command, length 26, HEDR2 with the 18-byte block, the block, then CRC over the
		// 29 bytes from the command on: with STX and address the 34 bytes of the comments
		assertArrayEquals(bytes(0x07, 0x20, 26, 0, 15, 0, 5, 0, 0, 63, 18, 0,
				0x40, 0x02, 0x00, 0xFF, 0x01, 0x6E, 10, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
				0x2A, 0x63), body);
		assertEquals(0x02, frame[0]);
		assertEquals(0x61, frame[1]);

		assertArrayEquals(bytes(0x02, 0x62, 0x09), commands.getACKCommand((byte) 9));
		// A sequence byte of 2 equals STX, so it is escaped as 1B 02.
		assertArrayEquals(bytes(0x02, 0x64, 0x1B, 0x02), commands.getNACK((byte) 2));
	}

	@Test
	public void verifyCommandIsNullWhenBuildingFails() {
		Vector templates = new Vector();
		// A null template makes the build fail, and the test expects null instead of an exception.
		templates.addElement(null);
		assertNull(commands.getVerifyCommand(templates, (byte) 1));
	}
}
