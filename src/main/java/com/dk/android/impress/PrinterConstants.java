/*
 * Byte values for a printer command set. They cover single-byte opcodes, three-byte commands
 * framed as STX, opcode, ETX, multi-byte prefixes for logo and barcode printing, font selector
 * bytes and status bytes. Interface fields are implicitly public, static and final, so
 * implementing classes can use them unqualified.
 */
package com.dk.android.impress;

public interface PrinterConstants {

	static final byte Diagnostic = (byte)0xC0;
	static final byte StopPrint = (byte)0xC5;
	static final byte START_PRINT = (byte)0xC3;
	static final byte PaperFeed = (byte)0xC2;
	static final byte TestPrint = (byte)0xC1;
	/**
	 * These prefixes begin with STX but, unlike the framed commands below, end without ETX.
	 */
	static final byte[] LogoPrint = new byte[] { (byte)0xC6, (byte)0x94 };
	static final byte[] barcode3Of9comp = new byte[] { (byte)0x8A, (byte)0xC4, (byte)0x90 };
	static final byte[] barcode3Of9uncomp = new byte[] { (byte)0x8A, (byte)0xC4, (byte)0x91 };
	static final byte[] barcode2Of5comp = new byte[] { (byte)0x8A, (byte)0xC4, (byte)0x92 };
	static final byte[] barcode2Of5uncomp = new byte[] { (byte)0x8A, (byte)0xC4, (byte)0x93 };
	static final byte[] barcodeEAN13Standard = new byte[] { (byte)0x8A, (byte)0xC4, (byte)0x94 };

	static final byte STX = (byte)0x8A;
	static final byte ETX = (byte)0x04;

	/**
	 * Built from STX and ETX, so changing either constant changes every framed command.
	 */
	static final byte[] DiagnosticCommand = new byte[] { STX, Diagnostic, ETX };
	static final byte[] StopPrintCommand = new byte[] { STX, StopPrint, ETX };
	static final byte[] PaperFeedCommand = new byte[] { STX, PaperFeed, ETX };
	static final byte[] TestPrintCommand = new byte[] { STX, TestPrint, ETX };

	/**
	 * The font bytes 0x90–0x93 equal the third byte of the first four barcode prefixes.
	 */
	static final byte BOLD_SMALL = (byte)0x90;
	static final byte BoldLarge = (byte)0x91;
	static final byte NormalSmall = (byte)0x92;
	static final byte NormalLarge = (byte)0x93;

	static final byte Reserved1 = (byte)0xF4;
	static final byte Reserved2 = (byte)0xF5;
	static final byte PRNT_ID = (byte)0x33;

	static final byte PaperOut = (byte)0x41;
	static final byte PlatenOpen = (byte)0x42;
	static final byte HeadTemperatureHigh = (byte)0x48;
	static final byte HeadTemperatureLow = (byte)0x50;
	static final byte ImproperVoltage = (byte)0x60;
	static final byte SUCCESS_STATUS = (byte)0x80;

}
