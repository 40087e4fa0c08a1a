/*
 * Builds framed byte packets for a fingerprint reader. Most commands pass a payload, usually a
 * constant array from FPConstants, to getCommandPacket, which adds the RC byte and a two-byte CRC
 * from FPUtil.calculateCRC, byte-stuffs the result with FPUtil.stuffing, and wraps it as STX,
 * PACKET_ID, stuffed bytes, DLE, ETX. ACK and NACK frames are shorter: STX, a type byte and the
 * stuffed RC, with no CRC or trailer. The verify builders lay out a variable payload from a Vector
 * of byte[] templates by hand, then stuff and frame it the same way. The static isCompresses flag,
 * and the writes into the shared constant arrays, persist across calls.
 */
package com.dk.android.impress;

import com.dk.android.impress.util.FPUtil;
import com.dk.android.impress.util.HexString;

import java.util.Vector;

/**
 * This class composes commands specific to Fingerprint
 *
 */
public class FPCommands implements FPConstants {

	/**
	 * Read only by getEnrollCommand; because it is static, setting it affects every instance.
	 */
	public static boolean isCompresses = false;

	/**
	 * This function is for getting SAGEM init command to the sagem
	 * 
	 */
	public byte[] getTemplateCommand(byte RC) {
		// Writes into the shared constant array, so the change stays for every later user of
		// SAGEM_INIT.
		SAGEM_INIT[4] = 0x0F;
		return getCommandPacket(SAGEM_INIT, RC);
	}
	
	/**
	 * This function is for getting SAGEM enroll command to the sagem
	 */
	public byte[] getEnrollCommand(byte RC) {
		// The choice is written into the shared array on every call, so the most recent flag value
		// is the one sent.
		if(!isCompresses) {
			ENROLL_IMG_TEMPL[29] = ID_COMPRESSION_NULL;
		}else {
			ENROLL_IMG_TEMPL[29] = 0x3c;
		}
		return getCommandPacket(ENROLL_IMG_TEMPL, RC);
	}
	
	/**
	 * This function is for getting the baud set command for the Fp reader
	 */
	public byte[] getBaudSetCommand(byte RC) {
		return getCommandPacket(BAUD_RATE, RC);
	}
	
	/**
	 * This function is for getting the reset Baud command for the Fp reader.
	 */
	public byte[] getReSetBaudCommand(byte RC) {
		return getCommandPacket(RESET_BAUD_9600, RC);
	}
	
	public byte[] getCommandPacket(byte[] data,byte RC){
		// Holds RC, the payload and two CRC bytes; for a 4-byte payload this is 7 bytes.
		byte[] unStuffedData = new byte[3 + data.length];
		unStuffedData[0] = RC;
		System.arraycopy(data, 0, unStuffedData, 1,
				data.length);
		// The CRC is taken over the payload only, without the RC byte.
		byte[] CRC = FPUtil.calculateCRC(data);
		unStuffedData[unStuffedData.length - 2] = CRC[0];
		unStuffedData[unStuffedData.length - 1] = CRC[1];
		
		// Stuffing Data
		byte[] stuffedData = FPUtil.stuffing(unStuffedData);
		
		// Framing Data
		byte[] command = new byte[2 + stuffedData.length + 2];
		command[0] = STX;
		command[1] = PACKET_ID;//ADDRESS
		System.arraycopy(stuffedData, 0, command, 2,
				stuffedData.length);
		command[command.length - 2] = DLE;
		command[command.length - 1] = ETX;
		// Final length is the stuffed length plus 4, so it grows with each byte that stuffing
		// escapes.
		return command;
	}
	
	/**
	 * This function returns the ACK command
	 * @return byte[]
	 * @throws Exception 
	 */
	public byte[] getACKCommand(byte RC) throws Exception {
		// Only the RC byte is stuffed.
		byte[] stuffedRC = FPUtil.stuffing(RC);
		byte[] ACK = new byte[2 + stuffedRC.length];
		ACK[0] = STX;
		// Type byte that marks the frame as an ACK; the frame has no CRC and no DLE/ETX trailer.
		ACK[1] = (byte)0x62;		
		System.arraycopy(stuffedRC, 0, ACK, 2, stuffedRC.length);
		return ACK;
	}
	
	/**
	 * This function return Not_ACK command.
	 */
	public byte[] getNACK(byte RC) throws Exception {
		byte[] stuffedRC = FPUtil.stuffing(RC);
		byte[] NACK = new byte[2 + stuffedRC.length];
		NACK[0] = STX;
		// Same layout as the ACK frame, with a different type byte.
		NACK[1] = (byte)0x64;
		System.arraycopy(stuffedRC, 0, NACK, 2, stuffedRC.length);
		return NACK;
	}
	
	public byte[] getCancelFpTemplateCommand(byte RC) {
		return getCommandPacket(CANCEL_CMD, RC);
	}
	
	/**
	 * Each template must be a byte[], and the list needs at least one, because header bytes are
	 * taken from the last entry.
	 */
	public byte[] getVerifyISOCommand(Vector templates, byte RC) {
		byte[][] data = new byte[templates.size()][];
		byte[] templateSize = null;
		byte[] templateSize2 = null;
		int totalSize = 0;
		byte[] template = null;
		byte[] finData = null;
		byte[] formatedData = null;
		
		byte[] HEDR2 = {15,0,5,0,0,63,0,0};
		byte[] ISOTemp = {(byte) 0x40,(byte) 0x02,(byte) 0x00,(byte) 0x00,
				(byte) 0x01,(byte) 0x6E};
		
		ISOTemp[3] = (byte) 0xFF;
		int len=0;
		
		// Each entry is 6 fixed bytes, 2 length bytes from FPUtil.getLen, then the template, so a
		// 100-byte template gives a 108-byte entry.
		for(int i=0; i<templates.size();i++){
			template = (byte[]) templates.elementAt(i);
			
			len = template.length;
			templateSize = FPUtil.getLen(len, false); 
			totalSize = totalSize + len + 8;

			data[i] = new byte[len + 8];
			data[i][0] = ISOTemp[0];
			data[i][1] = ISOTemp[1];
			data[i][2] = ISOTemp[2];
			data[i][3] = ISOTemp[3];
			data[i][4] = ISOTemp[4];
			data[i][5] = ISOTemp[5];
			
			
			
			data[i][6] = templateSize[0];
			data[i][7] = templateSize[1];
			
			System.arraycopy(template, 0, data[i], 8, len);

			// Overwritten on each pass, so only the last entry's length reaches HEDR2.
			templateSize2 = FPUtil.getLen(data[i].length, false);
		}

		HEDR2[6] = templateSize2[0];
		HEDR2[7] = templateSize2[1];
		// Length field covers the 8-byte HEDR2 plus all entries; its two bytes are stored as index
		// 1, then index 0.
		byte[] totLen = FPUtil.getLen((totalSize+8), true);

		// 6 bytes for STX, PACKET_ID, RC, command and length, then HEDR2, entries and CRC. Two
		// templates of 100 and 120 bytes give totalSize 236 and 252 bytes here.
		finData = new byte[ 6 + totalSize + 8 + 2];
		finData[0] = STX;
		finData[1] = PACKET_ID;//ADDRESS
		finData[2] = RC;//RC
		finData[3] = (byte)0x20;//Command
		finData[4] = totLen[1];//total len's
		finData[5] = totLen[0];
		System.arraycopy(HEDR2, 0, finData, 6, (HEDR2.length));
		
		// Entries start after the 6-byte prefix and the 8-byte HEDR2.
		len = 14;
		for(int i=0; i<templates.size(); i++){
			
			System.arraycopy(data[i], 0, finData, (len), data[i].length);
			len += data[i].length;

		}

		byte[] crc = null;
		try{
			// CRC covers the command byte through the last entry, skipping STX, PACKET_ID and RC;
			// in the example this is indices 3 to 249.
			byte[] crcdata = new byte[(len-3)];
			System.arraycopy(finData, 3, crcdata, 0, crcdata.length);
			crc = FPUtil.calculateCRC(crcdata);
		}catch(Exception e){
			LogMsg.addLog("Exception is :"+e);
		}

		// In the example the CRC lands at indices 250 and 251, the last two bytes.
		finData[len] = crc[0];
		finData[len+1] = crc[1];
	

		byte[] stuffData = null;

		// Takes RC through the CRC, indices 2 to len+1, for stuffing; STX and PACKET_ID are added
		// back unstuffed.
		stuffData = new byte[len];
		System.arraycopy(finData, 2, stuffData, 0, stuffData.length);
		byte[] stuffedData = FPUtil.stuffing(stuffData);

		formatedData = new byte[stuffedData.length + 4];
		System.arraycopy(stuffedData, 0, formatedData, 2, stuffedData.length);

		formatedData[0] = STX;
		formatedData[1] = PACKET_ID;//ADDRESS


		formatedData[formatedData.length-2] = DLE;
		formatedData[formatedData.length-1] = ETX;

		return formatedData;
	}
	
	/**
	 * Same layout as getVerifyISOCommand, plus a 7-byte metadata block between the last entry and
	 * the CRC.
	 */
	public byte[] getVerifyISOCommandForCompressedUncompressed(Vector templates, byte RC) {
		LogMsg.addLog("Inside verify FP");
		LogMsg.addLog("v:"+templates);
		byte[][] data = new byte[templates.size()][];
		byte[] templateSize = null;
		byte[] templateSize2 = null;
		int totalSize = 0;
		byte[] template = null;
		byte[] finData = null;
		byte[] formatedData = null;
		
		byte[] HEDR2 = {15,0,5,0,0,63,0,0};
		byte[] ISOTemp = {(byte) 0x40,(byte) 0x02,(byte) 0x00,(byte) 0x00,
				(byte) 0x01,(byte) 0x6E};
		
		ISOTemp[3] = (byte) 0xFF;
	
		int len=0;
		for(int i=0; i<templates.size();i++){
			template = (byte[]) templates.elementAt(i);
			LogMsg.addLog("template is :"+HexString.bufferToHex(template));
			len = template.length;
			LogMsg.addLog("Int to Hex"+Integer.toHexString(template.length));
			LogMsg.addLog("template length is :"+len);
			templateSize = FPUtil.getLen(len, false); 
			LogMsg.addLog("template size is :"+HexString.bufferToHex(templateSize));
			totalSize = totalSize + len + 8;

			data[i] = new byte[len + 8];
			data[i][0] = ISOTemp[0];
			data[i][1] = ISOTemp[1];
			data[i][2] = ISOTemp[2];
			data[i][3] = ISOTemp[3];
			data[i][4] = ISOTemp[4];
			data[i][5] = ISOTemp[5];
			
			
			
			data[i][6] = templateSize[0];
			data[i][7] = templateSize[1];
			
			System.arraycopy(template, 0, data[i], 8, len);
			LogMsg.addLog("data in loop  is :"+HexString.bufferToHex(data[i]));
			templateSize2 = FPUtil.getLen(data[i].length, false);
			LogMsg.addLog("templatesize2  is :"+HexString.bufferToHex(templateSize2));
		}

		HEDR2[6] = templateSize2[0];
		HEDR2[7] = templateSize2[1];
		LogMsg.addLog("ISOTemp loop  is :"+HexString.bufferToHex(ISOTemp));
		// Length field counts the metadata block as well as HEDR2 and the entries.
		byte[] totLen = FPUtil.getLen((totalSize+8+7), true);//with metadata
		LogMsg.addLog("totlen  is :"+HexString.bufferToHex(totLen));
		// For totalSize T this is T+23 bytes, so the metadata block fills indices 14+T to 20+T,
		// right after the entries.
		finData = new byte[6 + totalSize + 8 + 7 + 2]; //with metadata
		LogMsg.addLog("findata  length is :"+finData.length);
		finData[0] = STX;
		finData[1] = PACKET_ID;//ADDRESS
		finData[2] = RC;//RC
		finData[3] = (byte)0x20;//Command
		finData[4] = totLen[1];//total len's
		finData[5] = totLen[0];
		LogMsg.addLog("HERD2  length is :"+HexString.bufferToHex(HEDR2));
		System.arraycopy(HEDR2, 0, finData, 6, (HEDR2.length));
		LogMsg.addLog("findata  is :"+HexString.bufferToHex(finData));
		len = 14;
		for(int i=0; i<templates.size(); i++){
			
			System.arraycopy(data[i], 0, finData, (len), data[i].length);
			len += data[i].length;

		}
		// metadata block after the templates
		finData[finData.length - 9] = (byte)0x34;
		finData[finData.length - 8] = (byte)0x04;
		finData[finData.length - 7] = (byte)0x00;
		finData[finData.length - 6] = (byte)0x80;
		finData[finData.length - 5] = (byte)0x00;
		finData[finData.length - 4] = (byte)0x00;
		finData[finData.length - 3] = (byte)0x00;
		LogMsg.addLog("findata  is :"+HexString.bufferToHex(finData));
		byte[] crc = null;
		try{
			// CRC covers the command byte through the end of the metadata, indices 3 to len+6.
			byte[] crcdata = new byte[(len+7-3)];
			System.arraycopy(finData, 3, crcdata, 0, crcdata.length);
			crc = FPUtil.calculateCRC(crcdata);
		}catch(Exception e){
			LogMsg.addLog("Exc :"+e);
			System.out.println("Exc :"+e);
		}

		// These are the last two bytes of finData.
		finData[len+7] = crc[0];
		finData[len+7+1] = crc[1];

		byte[] stuffData = null;

		// Stuffs RC through the CRC, indices 2 to len+8.
		stuffData = new byte[len+7];
		System.arraycopy(finData, 2, stuffData, 0, stuffData.length);
		LogMsg.addLog("data Before stuffing :Length : "+ stuffData.length  +"\n"+ HexString.bufferToHex(stuffData));
		byte[] stuffedData = FPUtil.stuffing(stuffData);
		LogMsg.addLog("data after stuffing : Length : "+ stuffedData.length  +"\n"+ HexString.bufferToHex(stuffedData));

		formatedData = new byte[stuffedData.length + 4];
		System.arraycopy(stuffedData, 0, formatedData, 2, stuffedData.length);
		LogMsg.addLog("Formated data after stuffing :Length : "+ formatedData.length +"\n"+ HexString.bufferToHex(formatedData));
		formatedData[0] = STX;
		formatedData[1] = PACKET_ID;//ADDRESS


		formatedData[formatedData.length-2] = DLE;
		formatedData[formatedData.length-1] = ETX;
		return formatedData;
	}

	/**
	 * Older layout: each entry is a 0x02 byte, two length bytes and the template, after a 5-byte
	 * HEDR2.
	 */
	public byte[] getVerifyCommand(Vector templates, byte RC) {
		byte[][] data = new byte[templates.size()][];
		byte[] templateSize = null;
		int totalSize = 0;
		byte[] template = null;
		byte[] finData = null;
		byte[] formatedData = null;
		
		byte[] HEDR2 = {0x0F,0x00,0x05,0x00,0x00};
		
		int len=0;
		
		try{
		
		for(int i=0; i<templates.size();i++){
			template = (byte[]) templates.elementAt(i);
			len = template.length;
			templateSize = FPUtil.getLen(len, false); 
			totalSize = totalSize + len + 3;

			data[i] = new byte[len + 3];
			data[i][0] = (byte)0x02;
			data[i][1] = templateSize[0];
			data[i][2] = templateSize[1];
			
			System.arraycopy(template, 0, data[i], 3, len);

		}

		
		// Unlike the ISO builders, the length bytes are stored in index order 0 then 1.
		byte[] totLen = FPUtil.getLen((totalSize+5), false);

		// Entries start at offset 11, the 6-byte prefix plus HEDR2; the CRC goes at offsets len
		// and len+1.
		finData = new byte[ 6 + totalSize + 5 + 4];
		finData[0] = STX;
		finData[1] = PACKET_ID;//ADDRESS
		finData[2] = RC;//RC
		finData[3] = (byte)0x20;//Command
		finData[4] = totLen[0];//total len's
		finData[5] = totLen[1];
		System.arraycopy(HEDR2, 0, finData, 6, HEDR2.length);
		
		
		len = 11;
		
		for(int i=0; i<templates.size(); i++){
			System.arraycopy(data[i], 0, finData, len, data[i].length);
			len += data[i].length;

		}

		byte[] crc = null;
		try{
			// CRC runs from the command byte through the last entry.
			byte[] crcdata = new byte[len-3];
			System.arraycopy(finData, 3, crcdata, 0, crcdata.length);
			crc = FPUtil.calculateCRC(crcdata);
		}catch(Exception e){
			LogMsg.addLog("Exception is :"+e);
		}

		finData[len] = crc[0];
		finData[len+1] = crc[1];
		

		byte[] stuffData = null;

		// Only indices 2 to len+1, RC through the CRC, are stuffed, so the last two bytes of
		// finData are never sent.
		stuffData = new byte[len];
		System.arraycopy(finData, 2, stuffData, 0, stuffData.length);
		byte[] stuffedData = FPUtil.stuffing(stuffData);

		formatedData = new byte[stuffedData.length + 4];
		System.arraycopy(stuffedData, 0, formatedData, 2, stuffedData.length);
		formatedData[0] = STX;
		formatedData[1] = PACKET_ID;//ADDRESS

		formatedData[formatedData.length-2] = DLE;
		formatedData[formatedData.length-1] = ETX;
		}catch(Exception e){
			// Any exception in building is logged here, and the method then returns null instead
			// of a frame.
			LogMsg.addLog("Exception in get verify command:"+e);
		}
		return formatedData;
	}
}
