/*
 * Runs PrimarySmartCard on queued answers and checks both its results and the bytes it sent. A
 * successful power-up takes two answers, while power-down and each status query take one.
 */
package com.dk.android.impress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dk.android.impress.util.HexString;

import org.junit.Test;

/**
 * P1 to P4: the primary smart card slot.
 */
public class PrimarySmartCardTest {

	private final StubReader reader = new StubReader();
	private final PrimarySmartCard card = new PrimarySmartCard(reader);

	private static byte[] hex(String text) {
		return HexString.hexToBuffer(text);
	}

	private String sent(int index) {
		return HexString.bufferToHex(reader.getSent().elementAt(index));
	}

	@Test
	public void entersAndExitsSmartCardMode() {
		reader.reply(hex("80"));
		assertTrue(card.enterSmartCardMode());
		assertTrue(card.exitSmartCardMode());
		assertEquals("8AC993045E", sent(0));
		assertEquals("8AC992045F", sent(1));

		reader.reply(hex("00"));
		// The first failure, on answer 0x00, gives PRIMARYSMARTCARD_MODE_FAILED; the second, with
		// nothing queued, gives plain FAILED.
		assertFalse(card.enterSmartCardMode());
		assertEquals(PrimarySmartCard.PRIMARYSMARTCARD_MODE_FAILED, card.getReturnCode());
		assertFalse(card.enterSmartCardMode());
		assertEquals(PrimarySmartCard.FAILED, card.getReturnCode());
	}

	@Test
	public void powersUpAndDown() {
		reader.reply(hex("2412040000"), hex("3B0200"), hex("2427020000"), hex("3B"), hex("2411010000"));
		assertTrue(card.powerUP());
		assertTrue(card.powerUPALT());
		assertTrue(card.powerDown());
		assertEquals("12", sent(0));
		assertEquals("1227", sent(1));
		assertEquals("11", sent(2));

		// A status byte of FB makes both power calls fail as NOT_INSERTED, a failing power-up
		// taking only one answer.
		reader.reply(hex("241201FBDE"), hex("241101FB"));
		assertFalse(card.powerUP());
		assertEquals(PrimarySmartCard.PRIMARYSMARTCARD_NOT_INSERTED, card.getReturnCode());
		assertFalse(card.powerDown());
		assertEquals(PrimarySmartCard.PRIMARYSMARTCARD_NOT_INSERTED, card.getReturnCode());
	}

	@Test
	public void reportsCardStatus() {
		reader.reply(hex("2417020000"), hex("2417020004"), hex("2417020006"));
		// The last byte of the status answer picks the state: 00 not inserted, 04 not powered, 06
		// powered.
		assertEquals(PrimarySmartCard.PRIMARYSMARTCARD_NOT_INSERTED, card.getCardStatus());
		assertEquals(PrimarySmartCard.PRIMARYSMARTCARD_NOT_POWERED, card.getCardStatus());
		assertEquals(PrimarySmartCard.PRIMARYSMARTCARD_POWERED, card.getCardStatus());
		assertEquals("17", sent(0));
	}

	@Test
	public void exchangesAnApdu() {
		reader.reply(hex("241502"), hex("900000"));
		// The result is the hex of both answers joined, header first.
		assertEquals("241502900000", card.sendReceiveAPDU("00A4040000"));
		assertEquals("1500A4040000", sent(0));

		reader.reply(hex("241500"), hex("FB"));
		// A zero length followed by FB gives null and NOT_INSERTED.
		assertNull(card.sendReceiveAPDU("00A4040000"));
		assertEquals(PrimarySmartCard.PRIMARYSMARTCARD_NOT_INSERTED, card.getReturnCode());
	}
}
