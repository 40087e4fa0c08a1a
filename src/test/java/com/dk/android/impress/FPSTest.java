/*
 * Drives FPS and SagemSacnner through whole fingerprint exchanges on a StubReader. Each exchange
 * queues the module's ACK of the sent command, then answer frames built with FPCommands, and
 * checks what the library sent: the command, then an ACK (02 62 05) or NACK (02 64 05) for each
 * answer frame, carrying the answer's sequence byte 5. The sequence counter is static and shared
 * by every FPS and SagemSacnner, so it is reset before each test and ack(n) must follow the order
 * of the commands.
 */
package com.dk.android.impress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dk.android.impress.util.FPUtil;
import com.dk.android.impress.util.HexString;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * F1 to F9: the fingerprint module's jobs, on a reader that answers with the module's frames.
 */
@RunWith(RobolectricTestRunner.class)
public class FPSTest {

	/**
	 * Byte 6 is 0x1B, so the answer frames carry an escaped DLE, and the library must unstuff it
	 * to return the template unchanged.
	 */
	private static final byte[] TEMPLATE = HexString.hexToBuffer("0102030405061B08090A");
	private static final byte[] HEADER = HexString.hexToBuffer("000000000000000000000008");

	private final FPCommands commands = new FPCommands();
	private final StubReader reader = new StubReader();
	private final FPS fps = new FPS(reader);

	@Before
	public void resetSequence() {
		SagemSacnner.resetRC();
	}

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	/** The module's ACK of the frame sent under rc. */
	private byte[] ack(int rc) throws Exception {
		byte[] ack = commands.getACKCommand((byte) rc);
		// Reuses the host's ACK frame and overwrites the byte after STX with 0xE2.
		ack[1] = (byte) 0xE2;
		return ack;
	}

	/** An answer frame of the module, with its own sequence byte 5. */
	private byte[] frame(int packetId, byte[] payload) {
		byte[] frame = commands.getCommandPacket(payload, (byte) 5);
		frame[1] = (byte) packetId;
		return frame;
	}

	private byte[] singleFrame(int... payload) {
		return frame(0xE1, bytes(payload));
	}

	private byte[] quality(int value) {
		return singleFrame(0x71, 0, 0, 0, 0, 0, 0, value);
	}

	/** A capture answer: status at 3, template length at 10, template at 12. */
	private byte[] capture(int status) {
		return frame(0xE1, concat(bytes(0x21, 0, 0, status, 0, 0, 0, 0, 0, 0, TEMPLATE.length, 0), TEMPLATE));
	}

	/** The first image packet: the template after FFFFFFFF6E at markerAt, a gap, then the image. */
	private byte[] imagePacket(int markerAt, byte[] image) {
		byte[] head = new byte[markerAt];
		head[0] = 0x21;
		return frame(0xC1, concat(head, bytes(0xFF, 0xFF, 0xFF, 0xFF, 0x6E, TEMPLATE.length, 0), TEMPLATE, new byte[3], image));
	}

	private byte[] sent(int index) {
		return reader.getSent().elementAt(index);
	}

	private static Vector<byte[]> templates(byte[]... references) {
		return new Vector<byte[]>(Arrays.asList(references));
	}

	@Test
	public void entersAndExitsFingerprintMode() {
		reader.reply(bytes(0x80));
		assertTrue(fps.enterFPSMode());
		assertTrue(fps.exitFPSMode());
		assertEquals("8AC991045C", HexString.bufferToHex(sent(0)));
		assertEquals("8AC992045F", HexString.bufferToHex(sent(1)));

		reader.reply(bytes(0x00));
		assertFalse(fps.enterFPSMode());
		assertEquals(FPS.FAILED, fps.getReturnCode());
		assertFalse(fps.enterFPSMode());
		assertEquals("enterFPSMode Failed with General Error\n", fps.getReturnMsgStr());
	}

	@Test
	public void capturesATemplateWithItsQuality() throws Exception {
		reader.reply(ack(1), quality(0x50), capture(0));
		assertArrayEquals(TEMPLATE, fps.captureFP());
		assertEquals(FPS.FPTEMPLATE_QUALITY_GOOD, fps.getTemplateQuality());
		assertEquals("FPTemplate Quality Good\nCapture FPS Success\n", fps.getReturnMsgStr());
		assertArrayEquals(commands.getTemplateCommand((byte) 1), sent(0));
		assertArrayEquals(bytes(0x02, 0x62, 0x05), sent(1));
	}

	@Test
	public void captureReportsBandsAboveSevenFAndTheModulesFailure() throws Exception {
		// Two quality frames come before the capture here; with 0x30 and then 0xD0 the test
		// expects BEST, while 0x50 alone gave GOOD and 0x7A gives VERYGOOD.
		reader.reply(ack(1), quality(0x30), quality(0xD0), capture(0));
		assertArrayEquals(TEMPLATE, fps.captureFP());
		assertEquals(FPS.FPTEMPLATE_QUALITY_BEST, fps.getTemplateQuality());

		// A capture status of 0xFA at payload offset 3 makes captureFP return null with
		// ENROLL_FAILED.
		reader.reply(ack(2), capture(0xFA));
		assertNull(fps.captureFP());
		assertEquals(FPS.ENROLL_FAILED, fps.getReturnCode());
	}

	@Test
	public void captureWithoutAnAckIsNotTheEarlierTemplate() throws Exception {
		reader.reply(ack(1), capture(0));
		assertArrayEquals(TEMPLATE, fps.captureFP());
		// The queue is empty now, so the second capture gets no ACK and must fail instead of
		// returning the template kept from the first.
		assertNull(fps.captureFP());
		assertEquals(FPS.FAILED, fps.getReturnCode());
	}

	@Test
	public void readsTheFrameResentAfterANack() throws Exception {
		byte[] bad = capture(0);
		// bad.length - 3 is the last byte before DLE ETX, the CRC's high byte; flipping its low
		// bit makes the CRC check fail.
		bad[bad.length - 3] ^= 0x01;
		reader.reply(ack(1), bad, capture(0));
		assertArrayEquals(TEMPLATE, fps.captureFP());
		// sent(0) is the capture command and sent(1) the NACK of the bad frame; the resent good
		// frame then gets an ACK at index 2.
		assertArrayEquals(bytes(0x02, 0x64, 0x05), sent(1));

		FPS again = new FPS(reader);
		reader.reply(ack(2), bad, bad, bad, bad, capture(0));
		assertNull(again.captureFP());
		assertEquals(FPS.FAILED, again.getReturnCode());
		// The fourth bad frame ends the retries: NACKs at 4 to 6, an ACK at 7, and null although a
		// good capture is still queued.
		for (int i = 4; i < 7; i++) {
			assertArrayEquals(bytes(0x02, 0x64, 0x05), sent(i));
		}
		assertArrayEquals(bytes(0x02, 0x62, 0x05), sent(7));
	}

	@Test
	public void capturesWithImageCompressed() throws Exception {
		// Pixel i is i mod 256, 65536 of them, split 1000, 32000 and 32536 over packets C1, 81 and
		// A1; getRawImage must join them in order behind HEADER, and 256 × 256 matches the bitmap
		// size.
		byte[] pixels = new byte[256 * 256];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = (byte) i;
		}
		reader.reply(ack(1), quality(0x7A), imagePacket(5, concat(HEADER, Arrays.copyOfRange(pixels, 0, 1000))),
				frame(0x81, Arrays.copyOfRange(pixels, 1000, 33000)),
				frame(0xA1, Arrays.copyOfRange(pixels, 33000, pixels.length)));
		assertArrayEquals(TEMPLATE, fps.captureWithImageCompressed());
		assertEquals(FPS.FPTEMPLATE_QUALITY_VERYGOOD, fps.getTemplateQuality());
		assertEquals(FPS.NO_ERROR, fps.getReturnCode());
		assertArrayEquals(concat(HEADER, pixels), fps.getRawImage());

		Bitmap bitmap = fps.getBitmapImage();
		assertEquals(256, bitmap.getWidth());
		assertEquals(256, bitmap.getHeight());
		assertEquals(FPS.CONVERTBITMAP_SUCCESS, fps.getReturnCode());
	}

	@Test
	public void capturesWithImageUncompressed() throws Exception {
		SagemSacnner sagem = new SagemSacnner(reader);
		// captureWithImageUnCompressed and getFpImage2 get the template marker at offset 9,
		// getFpImage after isCompresses is set gets it at offset 5; the test expects the same
		// template from each.
		reader.reply(ack(1), imagePacket(9, concat(HEADER, new byte[16])), frame(0xA1, new byte[32]));
		assertArrayEquals(TEMPLATE, fps.captureWithImageUnCompressed());
		assertEquals("Capture FPS with image uncompressed Success\n", fps.getReturnMsgStr());

		reader.reply(ack(2), imagePacket(9, concat(HEADER, new byte[16])), frame(0xA1, new byte[32]));
		sagem.getFpImage2();
		assertArrayEquals(TEMPLATE, sagem.getMinutiae());

		// isCompresses is static and stays true for whatever runs later in this JVM.
		FPCommands.isCompresses = true;
		reader.reply(ack(3), imagePacket(5, concat(HEADER, new byte[16])), frame(0xA1, new byte[32]));
		sagem.getFpImage();
		assertArrayEquals(TEMPLATE, sagem.getMinutiae());
	}

	@Test
	public void verifiesATemplate() throws Exception {
		reader.reply(ack(1), singleFrame(0x20, 1, 0, 0, 1));
		assertTrue(fps.basicVerify(TEMPLATE));
		assertEquals(FPS.VERIFY_SUCCESSFUL, fps.getReturnCode());
		assertArrayEquals(commands.getVerifyISOCommand(templates(TEMPLATE), (byte) 1), sent(0));

		reader.reply(ack(2), singleFrame(0x20, 1, 0, 0, 0));
		assertFalse(fps.basicVerify(TEMPLATE));
		assertEquals(FPS.VERIFY_FAILED, fps.getReturnCode());
		// A null template is expected to fail with VERIFY_FAILED; nothing is queued for it.
		assertFalse(fps.basicVerify(null));
		assertEquals(FPS.VERIFY_FAILED, fps.getReturnCode());
	}

	@Test
	public void verifiesWithImageCompressedAndUncompressed() throws Exception {
		// Both verifies share one queue: the first, under sequence byte 1, gets a last answer byte
		// of 1 and passes; the second, under 2, gets 0 and fails.
		reader.reply(ack(1), singleFrame(0x20, 1, 0, 0, 1), ack(2), singleFrame(0x20, 1, 0, 0, 0));
		assertTrue(fps.verifyWithImageCompressed(TEMPLATE));
		assertFalse(fps.verifyWithImageUncompressed(TEMPLATE));
		assertEquals(FPS.VERIFY_FAILED, fps.getReturnCode());
		assertArrayEquals(commands.getVerifyISOCommandForCompressedUncompressed(templates(TEMPLATE), (byte) 1), sent(0));
	}

	/** The command bytes carried by the frames sent from index first on, with their packet ids. */
	private byte[] matchCommand(int first, int... packetIds) {
		ByteArrayOutputStream command = new ByteArrayOutputStream();
		for (int i = 0; i < packetIds.length; i++) {
			byte[] frame = sent(first + i);
			assertEquals((byte) packetIds[i], frame[1]);
			byte[] body = FPUtil.unStuff(Arrays.copyOfRange(frame, 2, frame.length - 2));
			// Offset 1 skips the sequence byte, and length - 3 drops it and the two CRC bytes,
			// leaving only that frame's command bytes.
			command.write(body, 1, body.length - 3);
		}
		return command.toByteArray();
	}

	@Test
	public void matchesAgainstReferencesInOneFrameOrSeveral() throws Exception {
		reader.reply(ack(1), singleFrame(0x23, 3, 0, 0, 1, 0));
		// matchFP returns the answer's last byte plus one: 0 gives 1, 1 gives 2, 2 gives 3, while
		// 0xFF gives 0 with NO_MATCH_FOUND.
		assertEquals(1, fps.matchFP(TEMPLATE, templates(TEMPLATE)));
		assertEquals(FPS.NO_ERROR, fps.getReturnCode());
		assertEquals(47, matchCommand(0, 0x61).length);

		byte[] reference = new byte[500];
		reader.reply(ack(2), ack(3), ack(4), singleFrame(0x23, 3, 0, 0, 1, 2));
		assertEquals(3, fps.matchFPTemplate(new byte[100], templates(reference, reference, reference, reference)));
		// Starts at index 2 because the first match left its command and an ACK at 0 and 1; this
		// command goes out as three frames with ids 41, 01 and 21, each answered by an ACK.
		byte[] command = matchCommand(2, 0x41, 0x01, 0x21);
		// 4 × 500 + 100 = 2100 template bytes, so 60 more bytes of command surround them.
		assertEquals(2160, command.length);
		assertEquals(0x23, command[0]);
	}

	@Test
	public void matchReportsNoMatchErrorsAndInvalidInput() throws Exception {
		reader.reply(ack(1), singleFrame(0x23, 3, 0, 0, 1, 0xFF), ack(2), singleFrame(0x23, 5, 0, 0xFA));
		assertEquals(0, fps.matchFP(TEMPLATE, templates(TEMPLATE)));
		assertEquals(FPS.NO_MATCH_FOUND, fps.getReturnCode());
		assertEquals(-1, fps.matchFP(TEMPLATE, templates(TEMPLATE)));
		assertEquals(FPS.FAILED, fps.getReturnCode());

		byte[] reference = new byte[500];
		// 02 E4 03 arrives where an ACK is awaited, so the match stops with
		// VERIFY_INVALID_RESPONSE.
		reader.reply(bytes(0x02, 0xE4, 0x03));
		assertEquals(-1, fps.matchFP(TEMPLATE, templates(reference, reference)));
		assertEquals(FPS.VERIFY_INVALID_RESPONSE, fps.getReturnCode());

		// Invalid input uses no sequence byte: the next exchange still runs under 4.
		assertEquals(-1, fps.matchFPTemplate(TEMPLATE, templates()));
		assertEquals(FPS.INVALID_NO_OF_TEMPLATES, fps.getReturnCode());
		assertEquals(-1, fps.matchFP(null, templates(TEMPLATE)));
		assertEquals(FPS.FAILED, fps.getReturnCode());

		// a match frame that is not ACKed is no match, whatever the one before it found
		reader.reply(ack(4), singleFrame(0x23, 3, 0, 0, 1, 0));
		assertEquals(1, fps.matchFP(TEMPLATE, templates(TEMPLATE)));
		assertEquals(-1, fps.matchFP(TEMPLATE, templates(TEMPLATE)));
		assertEquals(FPS.FAILED, fps.getReturnCode());
	}

	@Test
	public void matchSkipsNullReferences() throws Exception {
		reader.reply(ack(1), singleFrame(0x23, 3, 0, 0, 1, 1), ack(2), singleFrame(0x23, 3, 0, 0, 1, 1));
		assertEquals(2, fps.matchFP(TEMPLATE, templates(TEMPLATE, null, TEMPLATE)));
		assertEquals(2, fps.matchFPTemplate(TEMPLATE, templates(TEMPLATE, null, TEMPLATE)));
	}

	@Test
	public void lastMatchFrameOfAnExactMultipleCarriesTheLast1024Bytes() throws Exception {
		byte[] reference = new byte[472];
		reader.reply(ack(1), ack(2), singleFrame(0x23, 3, 0, 0, 1, 0));
		assertEquals(1, fps.matchFP(new byte[100], templates(reference, reference, reference, reference)));
		// 4 × 472 + 100 + 60 = 2048 command bytes, and only two frames, 41 then 21, are expected,
		// with no empty frame after them.
		assertEquals(2048, matchCommand(0, 0x41, 0x21).length);
	}

	@Test
	public void matchTakesReferencesUpToTheCap() throws Exception {
		byte[] reference = new byte[592];
		reader.reply(ack(1), ack(2), ack(3), singleFrame(0x23, 3, 0, 0, 1, 0));
		assertEquals(1, fps.matchFP(new byte[100], templates(reference, reference, reference, reference)));
		// 4 × 592 + 100 + 60 = 2528, so all four references go out, over three frames.
		assertEquals(2528, matchCommand(0, 0x41, 0x01, 0x21).length);
	}

	@Test
	public void setsTheBaudRate() throws Exception {
		SagemSacnner sagem = new SagemSacnner(reader);
		reader.reply(ack(1), singleFrame(0x00, 0, 0, 0, 0), ack(2), singleFrame(0x00), ack(3), singleFrame(0x00));
		assertTrue(sagem.setSagemBaudRate15200());
		// resetSagemto9600 is expected to return 5 for an answer payload of just 0x00.
		assertEquals(5, sagem.resetSagemto9600());
		sagem.setLMHighBaudRate();
		assertArrayEquals(commands.getBaudSetCommand((byte) 1), sent(0));
		assertArrayEquals(commands.getReSetBaudCommand((byte) 2), sent(2));
		assertArrayEquals(commands.getCommandPacket(bytes(0x7E, 0xBD, 4, 0xB9), (byte) 3), sent(4));
		// The commands sit at indexes 0, 2 and 4, each answer's ACK at the odd index after it.
		for (int i = 1; i < 6; i += 2) {
			assertArrayEquals(bytes(0x02, 0x62, 0x05), sent(i));
		}

		assertFalse(sagem.setSagemBaudRate15200());
		assertEquals(0, sagem.resetSagemto9600());
	}

	@Test
	public void verifiesAgainstTheTemplatesOfImageCaptures() throws Exception {
		SagemSacnner sagem = new SagemSacnner(reader);
		reader.reply(ack(1), imagePacket(5, concat(HEADER, new byte[16])), frame(0xA1, new byte[32]),
				ack(2), singleFrame(0x20, 1, 0, 0, 1));
		sagem.getFpImage();
		assertTrue(sagem.verifyLast());
		// sent(1) and sent(2) are the ACKs of the two image frames, so the verify command under
		// sequence byte 2 is at index 3, carrying the template taken from the image packet.
		assertArrayEquals(commands.getVerifyISOCommandForCompressedUncompressed(templates(TEMPLATE), (byte) 2), sent(3));
		// the gathered templates went with that verify
		assertFalse(sagem.verifyLast());

		// a verify that is not ACKed is no match, whatever the one before it found
		reader.reply(ack(3), imagePacket(5, concat(HEADER, new byte[16])), frame(0xA1, new byte[32]),
				ack(4), singleFrame(0x20, 1, 0, 0, 1));
		sagem.getFpImage();
		assertTrue(sagem.verifyFp(templates(TEMPLATE))[4] == 1);
		assertFalse(sagem.verifyLast());
	}
}
