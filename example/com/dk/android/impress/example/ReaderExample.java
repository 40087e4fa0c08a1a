/*
 * Runs three of the library's classes against one StubReader whose answers are queued ahead of the
 * calls: a smart card power-up and APDU exchange, a magnetic card read, then a barcode scan. The
 * reader hands out queued answers and swipes strictly in order, so each queueing step must come
 * right before the calls that consume it.
 */
package com.dk.android.impress.example;

import com.dk.android.impress.MagneticCard;
import com.dk.android.impress.PrimarySmartCard;
import com.dk.android.impress.SerialPortPeripheral;
import com.dk.android.impress.StubReader;
import com.dk.android.impress.util.HexString;

/**
 * The README's example: the library's classes on the reader stand-in, loaded with the answers a
 * reader gives.
 */
public class ReaderExample {

	public static void main(String[] args) {
		StubReader reader = new StubReader();

		// power up: status 00, then the 3 bytes of the card's answer still to come
		reader.reply(HexString.hexToBuffer("2412040000"), HexString.hexToBuffer("3B0200"));
		// APDU: 2 bytes of response, then the response and a trailing byte
		reader.reply(HexString.hexToBuffer("241502"), HexString.hexToBuffer("900000"));
		// powerUP takes the first two queued answers and sendReceiveAPDU the next two, which is
		// why they are queued in this order.
		PrimarySmartCard card = new PrimarySmartCard(reader);
		System.out.println("Smart card powered up: " + card.powerUP());
		System.out.println("APDU response: " + card.sendReceiveAPDU("00A4040000"));

		// both tracks of a swiped card, as the reader encrypts them, with their LRC
		reader.swipe(HexString.hexToBuffer("D07B79CE3BD976769DB3D99DD9CE3BD9767643EA575975D0F2D76DDD4373D89DB9"), 62);
		reader.swipe(HexString.hexToBuffer("D197D9CE3BD976769DB3D99DD9CE3BD976169BB1D99B"), 32);
		MagneticCard magneticCard = new MagneticCard(reader);
		magneticCard.readData(10000);
		System.out.println("Track 1: " + magneticCard.getTrack1Data());
		System.out.println("Track 2: " + magneticCard.getTrack2Data());

		reader.reply("9780201379624".getBytes());
		SerialPortPeripheral serialPort = new SerialPortPeripheral(reader);
		System.out.println("Barcode: " + serialPort.scanBarCode() + " " + serialPort.getReturnMsg());
	}
}
