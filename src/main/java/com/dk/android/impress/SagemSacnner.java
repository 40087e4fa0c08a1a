/*
 * Drives a scanner that captures images and templates and matches templates, all through a
 * DeviceHandler. Each command is framed as STX, a packet id, the stuffed sequence byte, payload
 * and two-byte CRC, then DLE ETX; the reply is read only after an ACK that echoes the expected
 * sequence byte. Replies arrive as several frames: each good frame is ACKed, and a frame that
 * fails its CRC is NACKed. The static sequence counter is shared by every instance and moves on
 * with each matched ACK. A capture fills fields that getRawImage, getBitmapImage, getMinutiae and
 * verifyLast read later, so those calls must follow one.
 */
package com.dk.android.impress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dk.android.impress.util.ByteBuffer;
import com.dk.android.impress.util.FPUtil;
import com.dk.android.impress.util.HexString;

import java.util.Vector;

/**
 * STX, ETX, DLE, ACK and the packet ids used below come from the implemented constants interface.
 */
public class SagemSacnner extends FPCommands implements FPConstants {
	// used for synchronizing ACKs and commands
	public static byte RC = 1;

	/**
	 * Byte count read from the first data packet by processPacket; it starts at 2 and keeps its
	 * old value if that parse throws. Here it feeds only totalPackets.
	 */
	private int totalSize = 2;
	
	/**
	 * Templates taken from first data packets by processPacket collect here until verifyLast sends
	 * them all and empties the vector.
	 */
	private Vector fpData = new Vector(1);
	/**
	 * Consecutive CRC failures in the current reply; each reader zeroes it at the start and after
	 * every good frame.
	 */
	private int errorCount = 0;
	private byte[] fpTemplate;

	/**
	 * Progress counters: totalPackets is totalSize / 1024 + 1, so 4660 bytes gives 5.
	 * currentPacket counts the data packets taken so far in this read.
	 */
	private int totalPackets = 0;
	private int currentPacket = 0;

	private DeviceHandler localDeviceHandler = null;
	/**
	 * Last reply returned by the sendFPPackets helpers; it is null when the ACK did not match.
	 */
	private byte[] res = null;
	/**
	 * Frame kept by getResponse1 and unstuffed at its end; getMinutiae reads the template out of
	 * it.
	 */
	private byte[] resp = null;
	/**
	 * Payload of the latest non-first data packet seen by getResponse, which returns it; it is not
	 * cleared between calls.
	 */
	private byte[] resp1 = null;
	/**
	 * Highest quality byte seen in asynchronous messages. Nothing in this class lowers or resets
	 * it, so it keeps the maximum across captures.
	 */
	public int templateQuality = 0x00;

	/**
	 * Image bytes assembled by getResponse or getResponse1, starting with a 12-byte image header.
	 */
	private ByteBuffer buffer = null;

	public SagemSacnner(DeviceHandler device) {
		localDeviceHandler = device;
	}

	public static void resetRC() {
		RC = 1;
	}

	/**
	 * Sends every template in fpData as one verify command and returns true only when byte 4 of
	 * the reply is 1. Any failure, including a null reply, yields false and leaves fpData as it
	 * was; success empties it.
	 */
	public boolean verifyLast() {
		boolean ver = false;
		try {
			byte[] res = verifyFp(fpData);
			ver = res[4] == 1;
			fpData.removeAllElements();
		} catch (Exception e) {
		}

		return ver;
	}

	/**
	 * Returns the sequence byte of the device's reply after ACKing it, or 0 when the command was
	 * not ACKed. Any exception is rethrown unchecked.
	 */
	public byte resetSagemto9600() {
		byte ackRC = 0x00;
		try {
			localDeviceHandler.send(getReSetBaudCommand(RC), (byte) 0,
					false);
			if (getACKrNACK(RC)) {
				byte[] res = localDeviceHandler.receive(STX, ETX);
				// The whole frame is unstuffed here, so index 2 is the byte right after STX and
				// the packet id.
				res = FPUtil.unStuff(res);
				ackRC = res[2];
				sendFpACK(res[2]);
			}
			return ackRC;
		} catch (Exception e) {
			throw new RuntimeException(e + "");
		}
	}

	/**
	 * Reads a fixed 12-byte reply instead of scanning for STX and ETX. Returns false on a NACK, on
	 * a sequence mismatch, or on any exception, which is swallowed.
	 */
	public boolean setSagemBaudRate15200() {
		try {
			localDeviceHandler.send(getBaudSetCommand(RC), (byte) 0,
					false);
			if (!getACKrNACK(RC)) {
				return false;
			} else {
				byte[] res = localDeviceHandler.receive(12);
				res = FPUtil.unStuff(res);
				sendFpACK(res[2]);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public byte[] verifyFpISO(Vector templates) throws Exception {
		byte[] command = getVerifyISOCommand(templates, RC);
		return sendFPPackets(new byte[][] { command }, RC);
	}

	/**
	 * Same path as verifyFpISO but uses the command builder for compressed or uncompressed
	 * templates; verifyLast goes through this method.
	 */
	public byte[] verifyFp(Vector templates) throws Exception {
		byte[] command = getVerifyISOCommandForCompressedUncompressed(templates,
				RC);
		return sendFPPackets(new byte[][] { command }, RC);
	}

	public byte[] getFPTemplate() throws Exception {
		byte[] command = getTemplateCommand(RC);
		return sendFPPackets(new byte[][] { command }, RC);
	}

	/**
	 * Goes through sendFPPackets1, so the reply is read by getResponse1, which fills buffer and
	 * resp for getRawImage, getBitmapImage and getMinutiae.
	 */
	public byte[] getFpImage() throws Exception {
		byte[] command = getEnrollCommand(RC);
		return sendFPPackets1(new byte[][] { command }, RC);
	}
	/**
	 * Identical to getFpImage.
	 */
	public byte[] getFpImage2() throws Exception {
		byte[] command = getEnrollCommand(RC);
		return sendFPPackets1(new byte[][] { command }, RC);
	}

	/**
	 * Input is cleared before each send so stale bytes are not read as the ACK. The response is
	 * read only after a matching ACK; otherwise null is returned.
	 */
	private byte[] sendFPPackets(byte[][] packets, byte RC) throws Exception {
		res = null;
		for (int i = 0; i < packets.length; i++) {
			localDeviceHandler.clearBuffer();
			localDeviceHandler.send(packets[i], (byte) 0, false);
			if (getACKrNACK(RC)) {

				res = getResponse();

			}
		}
		return res;
	}

	/**
	 * Same as sendFPPackets, but the reply is read by getResponse1.
	 */
	private byte[] sendFPPackets1(byte[][] packets, byte RC) throws Exception {

		res = null;
		for (int i = 0; i < packets.length; i++) {
			localDeviceHandler.clearBuffer();
			localDeviceHandler.send(packets[i], (byte) 0, false);
			if (getACKrNACK(RC)) {
				
				res = getResponse1();
			}
		}
		return res;
	}
	/**
	 * Same as sendFPPackets, but the reply is read by getResponse2, so the result is the last raw
	 * frame.
	 */
	private byte[] sendFPPackets2(byte[][] packets, byte RC) throws Exception {
		res = null;
		for (int i = 0; i < packets.length; i++) {
			localDeviceHandler.clearBuffer();
			localDeviceHandler.send(packets[i], (byte) 0, false);
			if (getACKrNACK(RC)) {

				res = getResponse2();

			}
		}
		return res;
	}

	/**
	 * Reads one ACK or NACK frame. Byte 1 gives the type, and the bytes from index 2 on are
	 * unstuffed so that their first byte is the echoed sequence. Only an ACK whose echo equals the
	 * expected value counts, and it advances the static counter so the next command carries the
	 * next number. Frames shorter than 3 bytes, NACKs and mismatches return false and leave RC
	 * unchanged.
	 */
	private boolean getACKrNACK(byte RC) throws Exception {

		byte[] res = localDeviceHandler.receiveACKrNACK();

		if (res.length < 3) {
			return false;
		}

		byte[] rxdRC = new byte[res.length - 2];

		System.arraycopy(res, 2, rxdRC, 0, rxdRC.length);

		if (res[1] == ACK) {

			rxdRC = FPUtil.unStuff(rxdRC);
			if (rxdRC[0] == RC) {
				// The parameter shadows the static field, hence the qualified name.
				SagemSacnner.RC++;
				return true;
			}
		}

		return false;
	}

	/**
	 * The byte passed is the sequence byte of the received frame, echoed back; sendFpNACK works
	 * the same way.
	 */
	public void sendFpACK(byte RC) throws Exception {
		byte[] ackCommand = getACKCommand(RC);
		localDeviceHandler.send(ackCommand, (byte) 0, false);
	}

	public void sendFpNACK(byte RC) throws Exception {

		byte[] nackCommand = getNACK(RC);
		localDeviceHandler.send(nackCommand, (byte) 0, false);

	}

	private boolean getACK() throws Exception {
		byte[] response = localDeviceHandler.receive(3);

		if (response == null || response.length != 3) {
			return false;
		} else if (response[1] == ACK && response[3] == RC) {
			RC++;
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Splits the first data packet's payload. It reads the announced total size, finds the
	 * template after a fixed marker in the first 20 bytes, stores it in fpTemplate and fpData, and
	 * returns the rest from the image header on.
	 */
	private byte[] processPacket(byte[] data) {

		try {
			// Bytes 1 and 2 form the size, with byte 2 placed first for the hex parse. With 0x34
			// at index 1 and 0x12 at index 2, the size is 0x1234, or 4660.
			byte len[] = new byte[2];
			len[0] = data[2];
			len[1] = data[1];
			totalSize = Integer.parseInt(HexString.bufferToHex(len), 16);
		} catch (Exception e) {
		}

		totalPackets = (totalSize / 1024) + 1;

		currentPacket = 1;
		// The hex text has two characters per byte, so a hit at character 10 (byte 5) gives (10 +
		// 10) / 2 = 10, the byte after the five-byte marker, where the template length starts.
		// With no hit, indexOf returns -1 and the offset becomes 4.
		int offset = (HexString.bufferToHex(data, 0, 20).indexOf("FFFFFFFF6E") + 10) / 2;

		fpTemplate = new byte[FPUtil.getLen(data, offset, false)];
		offset += 2;

		System.arraycopy(data, offset, fpTemplate, 0, fpTemplate.length);
		fpData.addElement(fpTemplate);

		offset += fpTemplate.length;

		// When the bytes 7 and 8 past the template are 0x00 and 0x0A, the image starts 7 bytes on;
		// otherwise it starts 3 bytes on.
		if (data[offset + 7] == (byte) 0x00 && data[offset + 8] == (byte) 0x0A) {
			offset += 7;
		} else {
			offset += 3;
		}

		byte[] imgHeader = new byte[12];

		System.arraycopy(data, offset, imgHeader, 0, imgHeader.length);

		// The returned bytes keep the 12-byte image header, which getBitmapImage later reads and
		// skips.
		byte[] imgData = new byte[data.length - offset];

		System.arraycopy(data, offset, imgData, 0, imgData.length);

		return imgData;
	}

	/**
	 * Reads frames until one says no more follow, checking each one's CRC over its payload. Good
	 * frames are ACKed with their own sequence byte. Asynchronous messages only keep the loop
	 * going; the first data packet goes through processPacket, and later packets are appended to
	 * buffer.
	 */
	public byte[] getResponse() throws Exception {

		byte[] response;
		boolean hasNextPacket = false;
		byte[] dataForUnstuff;
		byte messagetype;
		byte pac_ID;
		buffer = new ByteBuffer();
		int packet = 0;
		errorCount = 0;
		try {
			do {
				response = localDeviceHandler.receive(STX, ETX);
				if (response == null || response.length == 0) {
					throw new RuntimeException(
							"Not able to receive Sagem Response");
				}
				pac_ID = response[1];
				// The slice drops STX and the packet id at the front and DLE ETX at the end.
				dataForUnstuff = new byte[response.length - 4];
				System.arraycopy(response, 2, dataForUnstuff, 0,
						dataForUnstuff.length);

				messagetype = response[3];
				// Quality is read from the raw, still stuffed frame at index 10, and only the
				// highest value is kept, compared unsigned (0 to 255).
				if (messagetype == ID_ASYNCHRONOUS_MESSAGE
						&& templateQuality < (response[10] & 0xFF)) {
					this.templateQuality = response[10] & 0xFF;
				}
				response = null;

				byte[] unStuffed = FPUtil.unStuff(dataForUnstuff);

				// The payload lies between the leading sequence byte and the two trailing CRC
				// bytes.
				byte[] temp = new byte[unStuffed.length - 3];

				System.arraycopy(unStuffed, 1, temp, 0, temp.length);

				byte[] crc = FPUtil.calculateCRC(temp);

				if (crc[0] == unStuffed[unStuffed.length - 2]
						&& crc[1] == unStuffed[unStuffed.length - 1]) {
					sendFpACK(unStuffed[0]);

					errorCount = 0;

					byte functionID = unStuffed[1];
					// An asynchronous message never ends the reply; the data frames that follow
					// decide.
					hasNextPacket = FPUtil.hasNextPacket(pac_ID)
							|| functionID == ID_ASYNCHRONOUS_MESSAGE;
					if (functionID != ID_ASYNCHRONOUS_MESSAGE) {
						byte[] data = new byte[unStuffed.length - 3];

						System.arraycopy(unStuffed, 1, data, 0, data.length);
						if (pac_ID != FIRST_DATA_PACKET_ID) {
							packet++;
							buffer.appendBytes(data);
							totalPackets = (totalSize / 1024) + 1;
							currentPacket = packet;
							resp1 = data;
							data = null;
						} else {
							packet = 1;
							buffer.appendBytes(processPacket(data));
						}
					}

				} else {

					// After a NACK the resent frame is read. After three NACKs in a row the bad
					// frame is ACKed anyway and dropped, and its packet id says whether more follow.
					hasNextPacket = errorCount < 3 || FPUtil.hasNextPacket(pac_ID);
					if (errorCount >= 3) {
						sendFpACK(unStuffed[0]);
						errorCount = 0;
					} else {
						sendFpNACK(unStuffed[0]);
						errorCount++;
					}

				}

			} while (hasNextPacket);
		} catch (Exception e) {
			LogMsg.addLog("Exc in getResponse" + e);
			throw e;
		}
		return resp1;
	}

	/**
	 * Works like getResponse with three differences. Input is cleared before every frame,
	 * asynchronous payloads are appended to buffer too, and the return is a kept frame rather than
	 * a payload. A frame over 25 bytes is kept only if no long frame was kept before, while short
	 * frames always replace resp. So resp ends as the later of the last short frame and the first
	 * long frame.
	 */
	public byte[] getResponse1() throws Exception {

		byte[] response;
		boolean hasNextPacket = false;
		byte[] dataForUnstuff;
		byte messagetype;
		byte pac_ID;
		buffer = new ByteBuffer();
		int packet = 0;
		int attempt = 0;
		errorCount = 0;
		try {
			do {
				localDeviceHandler.clearBuffer();
				response = localDeviceHandler.receive(STX, ETX);
				if (response == null || response.length == 0) {
					throw new RuntimeException(
							"Not able to receive Sagem Response");
				}
				if (response.length > 25) {
					if (attempt < 1) {
						resp = response;
						attempt++;
					}

				} else {
					messagetype = response[3];
					if (messagetype == ID_ASYNCHRONOUS_MESSAGE
							&& templateQuality < (response[10] & 0xFF)) {
						this.templateQuality = response[10] & 0xFF;
					}
					resp = response;
				}
				pac_ID = response[1];
				dataForUnstuff = new byte[response.length - 4];
				System.arraycopy(response, 2, dataForUnstuff, 0,
						dataForUnstuff.length);
				response = null;

				byte[] unStuffed = FPUtil.unStuff(dataForUnstuff);

				byte[] temp = new byte[unStuffed.length - 3];

				System.arraycopy(unStuffed, 1, temp, 0, temp.length);

				byte[] crc = FPUtil.calculateCRC(temp);

				if (crc[0] == unStuffed[unStuffed.length - 2]
						&& crc[1] == unStuffed[unStuffed.length - 1]) {
					sendFpACK(unStuffed[0]);

					errorCount = 0;

					byte functionID = unStuffed[1];
					hasNextPacket = FPUtil.hasNextPacket(pac_ID)
							|| functionID == ID_ASYNCHRONOUS_MESSAGE;

					byte[] data = new byte[unStuffed.length - 3];

					System.arraycopy(unStuffed, 1, data, 0, data.length);
					if (pac_ID != FIRST_DATA_PACKET_ID) {
						packet++;
						buffer.appendBytes(data);
						totalPackets = (totalSize / 1024) + 1;
						currentPacket = packet;

						data = null;
					} else {
						packet = 1;
						// A new first packet discards anything assembled earlier in this read.
						buffer = new ByteBuffer();
						buffer.appendBytes(processPacket(data));
					}

				} else {

					hasNextPacket = errorCount < 3 || FPUtil.hasNextPacket(pac_ID);
					if (errorCount >= 3) {
						sendFpACK(unStuffed[0]);
						errorCount = 0;
					} else {
						sendFpNACK(unStuffed[0]);
						errorCount++;
					}

				}

			} while (hasNextPacket);
		} catch (Exception e) {
			LogMsg.addLog("Exc in getResponse" + e);
			throw e;
		}
		// The frame is unstuffed with STX and the packet id still at its front, so getMinutiae's
		// offsets count from STX.
		resp = FPUtil.unStuff(resp);
		return resp;
	}

	//sagem verify searchtemp with reftemplates
	public int verifyMatch(byte[] searchTemplate, Vector<byte[]> templates,
			int referenceTemplateNo) {
		// Returns -2 on bad input, an oversized reference, an unexpected reply or any exception,
		// and -1 when a first or middle chunk is answered with something other than an ACK. It
		// returns 0 for no match and otherwise the one-based position of the matching reference.
		// Only the first referenceTemplateNo elements of templates are sent.
		byte[] firstHeader = new byte[] { 0x40, 0x02, 0x00, 0x00, 0x00, 0x6E };
		byte[] secondHeader = new byte[] { 0x40, 0x02, 0x00, (byte) 0xFF,
				0x01, 0x6E };
		int pos = 0;
		int pos2 = 0;
		int idx = 0;
		int total = 0;
		int refIndex = 0;
		int length = 0;
		int packetLength = 0;
		int remainPackets = 0;
		int noofPackets = 0;
		int result = 0;
		int minLength = 0;
		byte[] responseBuffer = null;

		try {
			minLength = searchTemplate.length;
			if (searchTemplate == null) {
				return -2;
			}

			if (referenceTemplateNo == 0 && referenceTemplateNo >= 20) {
				return -2;
			}

			// The search entry takes its template and 16 bytes, each reference at most 603: its tag,
			// two length bytes and the capped 600.
			byte verifyMatch[] = new byte[minLength + 16 + referenceTemplateNo * 603];

			// starting code <OF><CC><CC><HH><LL>
			pos = 0;
			// Bytes 1 and 2 stay zero until the full length is known and written further down.
			verifyMatch[pos++] = 0x23;
			verifyMatch[pos++] = 0x00;
			verifyMatch[pos++] = 0x00;
			verifyMatch[pos++] = 0x05;
			verifyMatch[pos++] = 0x00;
			verifyMatch[pos++] = 0x3F;

			// The entry length covers the six header bytes, the two inner length bytes and the
			// template, so a 400-byte template gives 408.
			length = minLength + 8;
			byte[] len = FPUtil.getLen(length, false);

			verifyMatch[pos++] = len[0];
			verifyMatch[pos++] = len[1];
			for (total = 0; total < 6; total++) {
				verifyMatch[pos + total] = firstHeader[total];
			}
			// After the loop total is 6, and adding pos (8) moves it to 14, just past the header.
			total += pos;

			byte[] len1 = FPUtil.getLen(minLength, false);

			verifyMatch[total++] = len1[0];
			verifyMatch[total++] = len1[1];
			for (idx = 0; idx < minLength; idx++) {
				verifyMatch[total + idx] = searchTemplate[idx];
			}

			total += idx;

			// process standard templates
			for (refIndex = 0; refIndex < referenceTemplateNo; refIndex++) {
				// Each reference adds 11 bytes plus its template: the tag, two length bytes, six
				// header bytes and two inner length bytes.
				byte[] myTemplate = templates.elementAt(refIndex);
				pos2 = total;

				// starting tag <OF><CC><CC>
				verifyMatch[pos2++] = 0x3F;
				length = myTemplate.length + 8;
				// A reference longer than 592 bytes pushes this past 600 and aborts the whole
				// match.
				if (length > 600) {
					return -2;
				}

				byte[] len2 = FPUtil.getLen(length, false);
				verifyMatch[pos2++] = len2[0];
				verifyMatch[pos2++] = len2[1];

				for (idx = 0; idx < 6; idx++) {
					verifyMatch[pos2 + idx] = secondHeader[idx];
				}
				pos2 += idx;

				byte[] len3 = FPUtil.getLen(myTemplate.length, false);

				// starting tag <LH><LL>
				verifyMatch[pos2++] = len3[0];
				verifyMatch[pos2++] = len3[1];

				for (idx = 0; idx < myTemplate.length; idx++) {
					verifyMatch[pos2 + idx] = myTemplate[idx];
				}
				pos2 += idx;
				total = pos2;
			}

			// calculate length
			length = total - 3;
			byte[] len4 = FPUtil.getLen(length, false);

			verifyMatch[1] = len4[0];
			verifyMatch[2] = len4[1];

			if (total > 1024) { // longer than 1024 bytes: send in 1024-byte packets
				// Total 2500 gives two full chunks plus 452 bytes, sent as first, middle and last.
				// Total 2048 leaves remainder 0, so noofPackets drops to 1 and two 1024-byte
				// chunks go out as first and last.
				noofPackets = total / 1024;
				remainPackets = total % 1024;

				if (remainPackets == 0) {
					noofPackets--;
				}

				// Each chunk gets its own sequence byte and CRC and is stuffed and framed on its
				// own; only the packet id at byte 1 changes with its position.
				for (pos = 0; pos <= noofPackets; pos++) {
					if (pos == 0) {
						byte[] tempBuffer2 = new byte[1024];
						System.arraycopy(verifyMatch, 0, tempBuffer2, 0, 1024);

						byte[] crc = FPUtil.calculateCRC(tempBuffer2);

						byte[] packetForStuffing = new byte[tempBuffer2.length + 3];
						packetForStuffing[0] = RC;

						System.arraycopy(tempBuffer2, 0, packetForStuffing, 1,
								tempBuffer2.length);
						packetForStuffing[packetForStuffing.length - 2] = crc[0];
						packetForStuffing[packetForStuffing.length - 1] = crc[1];

						byte[] finalPackets = FPUtil
								.stuffing(packetForStuffing);

						byte[] finalPackets1 = new byte[finalPackets.length + 4];
						System.arraycopy(finalPackets, 0, finalPackets1, 2,
								finalPackets.length);
						finalPackets1[0] = STX;

						// first packet
						finalPackets1[1] = (byte) 0x41;

						finalPackets1[finalPackets1.length - 2] = DLE;
						finalPackets1[finalPackets1.length - 1] = ETX;

						// send 1 packet
						localDeviceHandler.send(finalPackets1,
								(byte) 0, false);

						// RC is advanced here without checking the echoed sequence. The wait gives
						// the device time to answer before a single read, and a null read counts
						// as success.
						RC++;
						delay(1300);
						byte[] res = localDeviceHandler.receiveOnce();
						if (res != null && res[1] != ACK)
							return -1;
						localDeviceHandler.clearBuffer();
					} else {
						if (pos == noofPackets) {
							// last packet
							packetLength = total - noofPackets * 1024;
							byte[] tempBuffer2 = new byte[packetLength];
							System.arraycopy(verifyMatch, noofPackets
									* 1024, tempBuffer2, 0, packetLength);
							byte[] crc = FPUtil.calculateCRC(tempBuffer2);

							byte[] packetForStuffing = new byte[tempBuffer2.length + 3];
							packetForStuffing[0] = RC;

							System.arraycopy(tempBuffer2, 0, packetForStuffing,
									1, tempBuffer2.length);
							packetForStuffing[packetForStuffing.length - 2] = crc[0];
							packetForStuffing[packetForStuffing.length - 1] = crc[1];

							byte[] finalPackets = FPUtil
									.stuffing(packetForStuffing);

							byte[] finalPackets1 = new byte[finalPackets.length + 4];
							System.arraycopy(finalPackets, 0, finalPackets1, 2,
									finalPackets.length);
							finalPackets1[0] = STX;

							// last packet
							finalPackets1[1] = (byte) 0x21;

							finalPackets1[finalPackets1.length - 2] = DLE;
							finalPackets1[finalPackets1.length - 1] = ETX;
							// send 1 packet
							responseBuffer = sendFPPackets2(
									new byte[][] { finalPackets1 }, RC);
							localDeviceHandler.clearBuffer();
						} else {
							int len6 = pos * 1024;
							byte[] tempBuffer2 = new byte[1024];
							System.arraycopy(verifyMatch, len6, tempBuffer2, 0,
									1024);

							byte[] crc = FPUtil.calculateCRC(tempBuffer2);

							byte[] packetForStuffing = new byte[tempBuffer2.length + 3];
							packetForStuffing[0] = RC;

							System.arraycopy(tempBuffer2, 0, packetForStuffing,
									1, tempBuffer2.length);
							packetForStuffing[packetForStuffing.length - 2] = crc[0];
							packetForStuffing[packetForStuffing.length - 1] = crc[1];

							byte[] finalPackets = FPUtil
									.stuffing(packetForStuffing);
							byte[] finalPackets1 = new byte[finalPackets.length + 4];
							System.arraycopy(finalPackets, 0, finalPackets1, 2,
									finalPackets.length);
							finalPackets1[0] = STX;

							// middle packet
							finalPackets1[1] = (byte) 0x01;

							finalPackets1[finalPackets1.length - 2] = DLE;
							finalPackets1[finalPackets1.length - 1] = ETX;

							// send 1 packet
							localDeviceHandler.send(finalPackets1,
									(byte) 0, false);
							RC++;
							delay(1500);
							byte[] res = localDeviceHandler.receiveOnce();
							if (res != null && res[1] != ACK)
								return -1;
							localDeviceHandler.clearBuffer();
						}
					}
				}
			} else {
				packetLength = total;

				byte[] tempBuffer2 = new byte[packetLength];
				System.arraycopy(verifyMatch, 0, tempBuffer2, 0, packetLength);

				byte[] crc = FPUtil.calculateCRC(tempBuffer2);

				byte[] packetForStuffing = new byte[tempBuffer2.length + 3];
				packetForStuffing[0] = RC;

				System.arraycopy(tempBuffer2, 0, packetForStuffing, 1,
						tempBuffer2.length);
				packetForStuffing[packetForStuffing.length - 2] = crc[0];
				packetForStuffing[packetForStuffing.length - 1] = crc[1];

				byte[] finalPackets = FPUtil.stuffing(packetForStuffing);

				byte[] finalPackets1 = new byte[finalPackets.length + 4];
				System.arraycopy(finalPackets, 0, finalPackets1, 2,
						finalPackets.length);
				finalPackets1[0] = STX;

				// only 1 packet for match command
				finalPackets1[1] = PACKET_ID;

				finalPackets1[finalPackets1.length - 2] = DLE;
				finalPackets1[finalPackets1.length - 1] = ETX;
				// send 1 packet
				responseBuffer = sendFPPackets2(new byte[][] { finalPackets1 },
						RC);
				localDeviceHandler.clearBuffer();
			}
			localDeviceHandler.clearBuffer();

			// The reply is a raw frame, so a stuffed sequence byte puts a DLE at index 2 and
			// shifts every later index by one; both layouts are tested. With 0x05 there, 0xFA at
			// index 6 or 7 gives -2 and any other value leaves result at 0.
			if (responseBuffer[2] == DLE && responseBuffer[5] == 0x05
					|| responseBuffer[2] != DLE && responseBuffer[4] == 0x05) {
				if (responseBuffer[6] == (byte) 0xFA
						|| responseBuffer[7] == (byte) 0xFA) {
					result = -2;
				}
			} else {

				int addOffset = 0;

				if (responseBuffer[2] == DLE) {// Remove <DLE> offset
					addOffset = 1;
				}

				// 0x23 is the same command byte the request began with; if byte 4 is not 0x03,
				// result stays 0.
				if (responseBuffer[3 + addOffset] == 0x23) {		
					if (responseBuffer[4 + addOffset] == 0x03) {				
						if (responseBuffer[7 + addOffset] == (byte) 0x01
								&& responseBuffer[8 + addOffset] != (byte) 0xFF) {
							// Byte 8 holds the zero-based index of the matched reference, so the
							// result is index plus one: a value of 2 returns 3. 0xFF in that byte,
							// or byte 7 other than 1, means no match. The index is read unstuffed.
							result = FPUtil.unStuff(responseBuffer)[8] + 1;
						} else { // user not verified
							result = 0;
						}
					}
				} else {
					result = -2;
				}

			}

		} catch (Exception e) {
			LogMsg.addLog("Exception in Verify Match :"+ e);
			e.printStackTrace();
			result = -2;
		}

		return result;

	}
	
	/**
	 * Reads from resp, so a prior getFpImage is needed. With isCompresses false, the two-byte
	 * length sits at index 17 and the template at 19; otherwise they sit at 13 and 15.
	 */
	public byte[] getMinutiae(){
		int len=0;
		byte[] template=null;
		if (!isCompresses) {
			len=FPUtil.getLen(resp, 17, false);
			template=new byte[len];
			System.arraycopy(resp, 19, template, 0, len);			
		}else{
			len=FPUtil.getLen(resp, 13, false);
			template=new byte[len];
			System.arraycopy(resp, 15, template, 0, len);
		}		
		return template;
	}

	/**
	 * Returns what the last getResponse or getResponse1 built; before any capture buffer is null
	 * and this throws NullPointerException.
	 */
	public byte[] getRawImage() {
		return buffer.getBuffer();
	}

	/**
	 * Builds an in-memory BMP and decodes it, returning null on any exception. A 14-byte file
	 * header, a 40-byte info header and a 256-entry palette take 1078 bytes and replace the
	 * 12-byte image header, hence a file size of sz + 1078 - 12.
	 */
	public Bitmap getBitmapImage() {
		byte[] rawbuffer = null;
		// BMP File Header Section
		final byte bm1 = 66;
		final byte bm2 = 77;
		byte[] bmpbuffer = null;
		int filesize = 0;
		final int rfu = 0;
		final int bmoffset = 1078;
		int headersize = 40;

		final byte hor_width = 0;
		byte ver_width = 0;

		int planes = 1;
		int bpp = 0;
		int comptype = 0;
		int imagesize = 0;
		final int hor_res = 0;
		final int ver_res = 0;
		final int used_colors = 0;
		final int imp_colors = 0;

		Bitmap bmp = null;

		try {
			rawbuffer = getRawImage();
			final int sz = rawbuffer.length;
			filesize = sz + 1078 - 12;
			// The byte cast keeps only the low eight bits, and those come from rawbuffer[2].
			ver_width = (byte) (rawbuffer[3] << 8 | rawbuffer[2]);
			// Bits per pixel come from byte 11 of the image header.
			bpp = rawbuffer[11];
			bmpbuffer = new byte[sz + 1078 - 12];

			bmpbuffer[0] = bm1;
			bmpbuffer[1] = bm2;
			bmpbuffer[2] = (byte) filesize;
			bmpbuffer[3] = (byte) (filesize >> 8);
			bmpbuffer[4] = (byte) (filesize >> 16);
			bmpbuffer[5] = (byte) (filesize >> 24);
			bmpbuffer[6] = (byte) rfu;
			bmpbuffer[7] = (byte) rfu;
			bmpbuffer[8] = (byte) rfu;
			bmpbuffer[9] = (byte) rfu;
			bmpbuffer[10] = (byte) bmoffset;
			bmpbuffer[11] = (byte) (bmoffset >> 8);
			bmpbuffer[12] = (byte) (bmoffset >> 16);
			bmpbuffer[13] = (byte) (bmoffset >> 24);

			bmpbuffer[14] = (byte) headersize;
			bmpbuffer[15] = (byte) (headersize >> 8);
			bmpbuffer[16] = (byte) (headersize >> 16);
			bmpbuffer[17] = (byte) (headersize >> 24);

			// The width bytes 0, 1, 0, 0 read little-endian as 256.
			bmpbuffer[18] = hor_width;
			bmpbuffer[19] = 1;
			bmpbuffer[20] = 0;
			bmpbuffer[21] = 0;

			// The height is 256 plus ver_width read unsigned, so 0x90 gives 400.
			bmpbuffer[22] = ver_width;
			bmpbuffer[23] = 1;
			bmpbuffer[24] = 0;
			bmpbuffer[25] = 0;

			bmpbuffer[26] = (byte) planes;
			bmpbuffer[27] = (byte) (planes >> 8);

			bmpbuffer[28] = (byte) bpp;
			bmpbuffer[29] = (byte) (bpp >> 8);

			bmpbuffer[30] = (byte) comptype;
			bmpbuffer[31] = (byte) (comptype >> 8);
			bmpbuffer[32] = (byte) (comptype >> 16);
			bmpbuffer[33] = (byte) (comptype >> 24);

			// An image size of 0 is allowed for uncompressed bitmaps.
			bmpbuffer[34] = (byte) imagesize;
			bmpbuffer[35] = (byte) (imagesize >> 8);
			bmpbuffer[36] = (byte) (imagesize >> 16);
			bmpbuffer[37] = (byte) (imagesize >> 24);

			bmpbuffer[38] = (byte) hor_res;
			bmpbuffer[39] = (byte) (hor_res >> 8);
			bmpbuffer[40] = (byte) (hor_res >> 16);
			bmpbuffer[41] = (byte) (hor_res >> 24);

			bmpbuffer[42] = (byte) ver_res;
			bmpbuffer[43] = (byte) (ver_res >> 8);
			bmpbuffer[44] = (byte) (ver_res >> 16);
			bmpbuffer[45] = (byte) (ver_res >> 24);

			bmpbuffer[46] = (byte) used_colors;
			bmpbuffer[47] = (byte) (used_colors >> 8);
			bmpbuffer[48] = (byte) (used_colors >> 16);
			bmpbuffer[49] = (byte) (used_colors >> 24);

			bmpbuffer[50] = (byte) imp_colors;
			bmpbuffer[51] = (byte) (imp_colors >> 8);
			bmpbuffer[52] = (byte) (imp_colors >> 16);
			bmpbuffer[53] = (byte) (imp_colors >> 24);

			// grayscale palette
			int j = 54;
			// Each entry is blue, green, red and a reserved byte, so index i maps to gray level i.
			for (int i = 0; i <= 255; i++) {
				bmpbuffer[j++] = (byte) i;
				bmpbuffer[j++] = (byte) i;
				bmpbuffer[j++] = (byte) i;
				bmpbuffer[j++] = 0;
			}

			// Pixel bytes follow the palette at offset 1078, with the 12-byte image header left
			// out.
			System.arraycopy(rawbuffer, 12, bmpbuffer, j, sz - 12);

			bmp = BitmapFactory.decodeByteArray(bmpbuffer, 0, bmpbuffer.length);
		} catch (Exception e) {
			LogMsg.addLog("Exception is :"+ e);
			return null;
		}

		return bmp;

	}
	
	/**
	 * The ACK result is ignored: the reply frame is read anyway and ACKed with byte 2 of the
	 * unstuffed frame, the sequence byte after STX and the packet id.
	 */
	public void setLMHighBaudRate() throws Exception {		
		byte[] setBaud = { 0x7E, (byte) 0xBD, 4, (byte) 0xB9 };    
		localDeviceHandler.send(getCommandPacket(setBaud, RC), (byte) 0, false);
		getACKrNACK(RC);
		 byte[] data=localDeviceHandler.receive(STX, ETX);
		 byte[] unsT=FPUtil.unStuff(data);
		sendFpACK(unsT[2]);
		
	}
	
	/**
	 * Drops the first three bytes; input shorter than three bytes throws
	 * NegativeArraySizeException.
	 */
	public byte[] removeHeader(byte[] data){
		byte[] data1=new byte[data.length-3];
		System.arraycopy(data, 3, data1, 0, data1.length);
		return data1;
	}
	
	/**
	 * An interrupt is printed and the wait ends early.
	 */
	public void delay(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the same frame loop as getResponse but builds a local buffer, so the image field stays
	 * untouched. It returns the last frame received in raw stuffed form, STX and packet id
	 * included, which verifyMatch then parses.
	 */
	public byte[] getResponse2() throws Exception {

		byte[] response;
		boolean hasNextPacket = false;
		byte[] dataForUnstuff;
		byte pac_ID;
		ByteBuffer buffer = new ByteBuffer();
		int packet = 0;
		byte[] res = null;
		errorCount = 0;
		try {
			do {

				response = localDeviceHandler.receive(STX, ETX);
				if (response == null || response.length == 0) {
					throw new RuntimeException(
							"Not able to receive Sagem Response");
				}
				LogMsg.addLog("Got STX & ETX");
				
				res = response;
				pac_ID = response[1];
				dataForUnstuff = new byte[response.length - 4];
				System.arraycopy(response, 2, dataForUnstuff, 0,
						dataForUnstuff.length);

				response = null;

				byte[] unStuffed = FPUtil.unStuff(dataForUnstuff);

				byte[] temp = new byte[unStuffed.length - 3];

				System.arraycopy(unStuffed, 1, temp, 0, temp.length);

				byte[] crc = FPUtil.calculateCRC(temp);

				if (crc[0] == unStuffed[unStuffed.length - 2]
						&& crc[1] == unStuffed[unStuffed.length - 1]) {
					sendFpACK(unStuffed[0]);

					errorCount = 0;

					byte functionID = unStuffed[1];
					hasNextPacket = FPUtil.hasNextPacket(pac_ID)
							|| functionID == ID_ASYNCHRONOUS_MESSAGE;
					if (functionID != ID_ASYNCHRONOUS_MESSAGE) {
						byte[] data = new byte[unStuffed.length - 3];

						System.arraycopy(unStuffed, 1, data, 0, data.length);
						if (pac_ID != FIRST_DATA_PACKET_ID) {
							packet++;
							buffer.appendBytes(data);
							totalPackets = (totalSize / 1024) + 1;
							currentPacket = packet;
							data = null;
						} else {
							packet = 1;							
							buffer.appendBytes(processPacket(data));
						}
					}

				} else {

					hasNextPacket = errorCount < 3 || FPUtil.hasNextPacket(pac_ID);
					if (errorCount >= 3) {
						sendFpACK(unStuffed[0]);
						errorCount = 0;
					} else {
						sendFpNACK(unStuffed[0]);
						errorCount++;
					}
				}
			} while (hasNextPacket);
		} catch (Exception e) {
			LogMsg.addLog("Exc in getResponse" + e);
			throw e;
		}
		return res;
	}
}
