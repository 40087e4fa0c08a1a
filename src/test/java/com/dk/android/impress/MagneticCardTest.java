/*
 * Feeds swipes through StubReader, which hands MagneticCard each track's bytes and the LRC it
 * reports, and checks the decrypted tracks and the return codes for LRC mismatches, a bad swipe
 * and a timeout.
 */
package com.dk.android.impress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dk.android.impress.util.HexString;

import org.junit.Test;

/**
 * M1: a swiped card's tracks, as the reader encrypts them, with the LRC it reports.
 */
public class MagneticCardTest {

	private static final byte[] TRACK1 = HexString.hexToBuffer("D07B79CE3BD976769DB3D99DD9CE3BD9767643EA575975D0F2D76DDD4373D89DB9");
	private static final byte[] TRACK2 = HexString.hexToBuffer("D197D9CE3BD976769DB3D99DD9CE3BD976169BB1D99B");

	private final StubReader reader = new StubReader();
	private final MagneticCard card = new MagneticCard(reader);

	@Test
	public void readsBothTracksDecrypted() {
		reader.swipe(TRACK1, 62);
		reader.swipe(TRACK2, 32);
		card.readData();
		assertEquals(MagneticCard.NO_ERROR, card.getReturnCode());
		assertEquals("B4111111111111111^TEST/CARD^2912", card.getTrack1Data());
		assertEquals("4111111111111111=2912", card.getTrack2Data());
	}

	@Test
	public void reportsLrcErrorsBadSwipesAndTimeouts() throws Exception {
		// The track bytes are untouched; only the reported LRC differs, 61 instead of 62, and that
		// alone gives LRC_ERROR, as 33 instead of 32 does for track 2.
		reader.swipe(TRACK1, 61);
		card.readData(10000);
		assertEquals(MagneticCard.LRC_ERROR, card.getReturnCode());

		reader.swipe(TRACK1, 62);
		reader.swipe(TRACK2, 33);
		card.readData(10000);
		assertEquals(MagneticCard.LRC_ERROR, card.getReturnCode());
		assertEquals("LRC ERROR", card.getReturnMsg().lastElement());

		reader.swipe(new byte[] { (byte) 0xD2 }, -1);
		card.readData(10000);
		assertEquals(MagneticCard.MAGCARD_READERROR, card.getReturnCode());
		assertEquals("Magnetic card is not swiped Properly", card.getReturnMsg().lastElement());

		// Nothing is queued, so StubReader's read waits until a swipe or magStopReceive; the loop
		// then allows up to 50 × 20 ms for the timeout message.
		card.readData(100);
		// the timer's thread reports the timeout beside the read that it ended
		for (int i = 0; i < 50 && !card.getReturnMsg().contains("Magnetic Card Timeout"); i++) {
			Thread.sleep(20);
		}
		assertTrue(card.getReturnMsg().contains("Magnetic Card Timeout"));
		assertEquals("", card.getTrack1Data());
	}
}
