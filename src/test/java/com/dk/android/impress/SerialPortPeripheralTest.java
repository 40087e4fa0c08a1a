/*
 * Checks SerialPortPeripheral's mode switches, text sending and barcode reading on queued answers.
 */
package com.dk.android.impress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dk.android.impress.util.HexString;

import org.junit.Test;

/**
 * R1 and R2: the serial port and its barcode scanner.
 */
public class SerialPortPeripheralTest {

	private final StubReader reader = new StubReader();
	private final SerialPortPeripheral port = new SerialPortPeripheral(reader);

	@Test
	public void entersSendsTextAndExits() {
		byte[] ok = { (byte) 0x80 };
		// Three 0x80 answers are queued, one for each call.
		reader.reply(ok, ok, ok);
		assertTrue(port.enterSerialPortMode());
		assertEquals(SerialPortPeripheral.SERIALPORT_MODE_SUCCESS, port.getReturnCode());
		assertTrue(port.sendData("PAY 10.00"));
		assertEquals(SerialPortPeripheral.DATA_SEND_SUCCESS, port.getReturnCode());
		assertTrue(port.exitSerialPortMode());
		assertEquals("8AC990045D", HexString.bufferToHex(reader.getSent().elementAt(0)));
		// sendData passes the text's bytes on as they are, with no mode-command framing around
		// them.
		assertEquals("PAY 10.00", new String(reader.getSent().elementAt(1)));
		assertEquals("8AC992045F", HexString.bufferToHex(reader.getSent().elementAt(2)));
	}

	@Test
	public void readsABarcode() {
		reader.reply("9780201379624".getBytes());
		// scanBarCode returns the raw answer as text; with the queue empty it returns "" and
		// NO_SCANNER_DATA.
		assertEquals("9780201379624", port.scanBarCode());
		assertEquals(SerialPortPeripheral.SCANNER_READ_SUCCESS, port.getReturnCode());

		assertEquals("", port.scanBarCode());
		assertEquals(SerialPortPeripheral.NO_SCANNER_DATA, port.getReturnCode());
	}
}
