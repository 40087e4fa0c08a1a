/*
 * Drives the primary smart card slot through a DeviceHandler: each method sends a fixed hex
 * command frame and reads fixed byte positions in the reply. Every public method first clears the
 * return code, the message list and the handler's buffer, so getReturnCode and getReturnMsg
 * describe only the most recent call. The methods share no other state, so any order of calls the
 * card needs is left to the caller. Most replies are followed by a one-second sleep on the calling
 * thread.
 */
package com.dk.android.impress;

import com.dk.android.impress.util.HexString;

import java.util.Vector;

public class PrimarySmartCard {

	private DeviceHandler localDeviceHandler = null;
	/**
	 * Cleared at the start of every public call and returned as the same object by getReturnMsg.
	 */
	private Vector returnMsg = new Vector();

	private int returnCode = 0;

	public final static int NO_ERROR = 0;
	/**
	 * These codes serve both as returnCode values and as return values of getCardStatus.
	 */
	public final static int PRIMARYSMARTCARD_MODE_FAILED = 1;
	public final static int PRIMARYSMARTCARD_NOT_INSERTED = 2;
	public final static int PRIMARYSMARTCARD_POWERED = 3;
	public final static int PRIMARYSMARTCARD_NOT_POWERED = 4;
	public final static int FAILED = 10;

	public PrimarySmartCard(DeviceHandler d) {
		localDeviceHandler = d;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public Vector getReturnMsg() {
		return returnMsg;
	}

	private void resetReturnCodes() {
		returnCode = NO_ERROR;
		returnMsg.removeAllElements();
	}

	/**
	 * Setting smart card mode to primary smart card
	 * 
	 * @return true given command successfully executed, otherwise return false.
	 */
	public boolean enterSmartCardMode() {
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		// A null reply is FAILED; otherwise only res[0] equal to 0x80 is success. The one-second
		// delay runs before the null check, so a failed send still waits.
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("8AC993045E"), (byte) 0x01, false);
		delay(1000);
		if (res == null) {
			returnCode = FAILED;
			returnMsg.addElement("enterSmartCardMode Failed with General Error");
			return false;
		} else {
			if (res[0] == (byte) 0x80) {
				LogMsg.addLog("Enter Primary SmartCard Mode Success");
				returnMsg.addElement("Enter Primary SmartCard Mode Success");
				return true;
			} else {
				LogMsg.addLog("Enter Primary SmartCard Mode Failed");
				returnMsg.addElement("Enter Primary SmartCard Mode Failed");
				returnCode = PRIMARYSMARTCARD_MODE_FAILED;
				return false;
			}
		}
	}

	/**
	 * Power up the primary smart card
	 * 
	 * @return true given command successfully executed, otherwise return false.
	 */
	public boolean powerUP() {
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		// On success res[3] is 0x00, and the res[2] − 1 bytes that follow are read and thrown
		// away.
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("12"), (byte) 0x05, true);
		if (res == null) {
			returnCode = FAILED;
			returnMsg.addElement("powerUP Failed with General Error");
			return false;
		}
		delay(1000);
		// The not-inserted reply has 0x24 at res[0], 0x01 at res[2], 0xFB at res[3] and 0xDE or
		// 0x9E at res[4]. These indexes sit outside the try, so a reply too short for them throws
		// out of the method.
		if (res[0] == 0x24 && res[2] == 0x01 && res[3] == (byte) 0xFB && (res[4] == (byte) 0xDE || res[4] == (byte) 0x9E)) {
			LogMsg.addLog("Primary SmartCard PowerUP Failed");
			returnMsg.addElement("Primary SmartCard PowerUP Failed");
			returnCode = PRIMARYSMARTCARD_NOT_INSERTED;
			return false;
		} else if (res[3] == (byte) 0x00) {
			LogMsg.addLog("Primary SmartCard PowerUP Success");
			returnMsg.addElement("Primary SmartCard PowerUP Success");
			try {
				int bytes = res[2] - 1;
				localDeviceHandler.receive(bytes);
				return true;
			} catch (Exception e) {
				returnMsg.addElement("Exception in PrimarySmartCard " + e);
				returnCode = FAILED;
				return false;
			}

		} else {
			// Any other status byte clears leftover input and reports FAILED.
			localDeviceHandler.clearBuffer();
			returnCode = FAILED;
			returnMsg.addElement("powerUP Failed with General Error");
			return false;
		}

	}


	/**
	 * Power up alternate the primary smart card
	 * 
	 * @return true given command successfully executed, otherwise return false.
	 */
	public boolean powerUPALT() { // POWER_UP ALT
		// Reply handling is the same as in powerUP; only the command frame differs.
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("1227"), (byte) 0x05, true); // 1227
		if (res == null) {
			returnCode = FAILED;
			returnMsg.addElement("powerUP Failed with General Error");
			return false;
		}
		delay(1000);
		if (res[0] == 0x24 && res[2] == 0x01 && res[3] == (byte) 0xFB && (res[4] == (byte) 0xDE || res[4] == (byte) 0x9E)) {
			LogMsg.addLog("Primary SmartCard PowerUP Failed");
			returnMsg.addElement("Primary SmartCard PowerUP Failed");
			returnCode = PRIMARYSMARTCARD_NOT_INSERTED;
			return false;
		} else if (res[3] == (byte) 0x00) {
			LogMsg.addLog("Primary SmartCard PowerUP Success");
			returnMsg.addElement("Primary SmartCard PowerUP Success");
			try {
				int bytes = res[2] - 1;
				localDeviceHandler.receive(bytes);
				return true;
			} catch (Exception e) {
				returnMsg.addElement("Exception in PrimarySmartCard " + e);
				returnCode = FAILED;
				return false;
			}

		} else {
			localDeviceHandler.clearBuffer();
			returnCode = FAILED;
			returnMsg.addElement("powerUP Failed with General Error");
			return false;
		}

	}

	
	
	/**
	 * Returns the Status of the primary smart card
	 * 
	 * @return int return the code of the status.
	 */
	public int getCardStatus() {
		resetReturnCodes();
		localDeviceHandler.clearBuffer();

		// res[4] holds the slot state: 0x00 not inserted, 0x04 inserted but unpowered, 0x06
		// powered. Only the not-inserted case also sets returnCode, and any other byte returns
		// NO_ERROR.
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("17"), (byte) 0x0A, true);
		if (res == null) {
			returnCode = FAILED;
			returnMsg.addElement("getCardStatus Failed with General Error");
			return FAILED;
		}
		delay(1000);
		// The try turns a reply too short to index into FAILED.
		try {
			if (res[4] == 0x00) {
				LogMsg.addLog("Primary SmartCard Not Inserted");
				returnMsg.addElement("Primary SmartCard Not Inserted");
				returnCode = PRIMARYSMARTCARD_NOT_INSERTED;
				return PRIMARYSMARTCARD_NOT_INSERTED;
			} else if (res[4] == 0x04) {
				LogMsg.addLog("Primary SmartCard Inserted but not powered");
				returnMsg.addElement("Primary SmartCard Inserted but not powered");
				return PRIMARYSMARTCARD_NOT_POWERED;
			} else if (res[4] == 0x06) {
				LogMsg.addLog("Primary SmartCard Inserted and Powered");
				returnMsg.addElement("Primary SmartCard Inserted and Powered");
				return PRIMARYSMARTCARD_POWERED;
			}
		} catch (Exception e) {
			returnMsg.addElement("General Exception in getCardStatus" + e);
			returnCode = FAILED;
			return FAILED;
		}
		return NO_ERROR;

	}

	/**
	 * Sending APDU commands to primary smart card and getting response from it.
	 * 
	 * @return String Response of the APDU commands, or null on failure.
	 */
	public String sendReceiveAPDU(String s) {
		resetReturnCodes();
		localDeviceHandler.clearBuffer();

		// The APDU hex in s is appended to the "15" prefix and converted as one string.
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("15" + s), (byte) 0x03, true);

		if (res == null) {
			returnCode = FAILED;
			returnMsg.addElement("sendReceiveAPDU Failed with General Error");
			return null;
		}
		delay(1000);

		// res[2] is read unsigned: a byte of 0x90 becomes 144, not −112, and 145 more bytes are
		// then requested.
		byte len = res[2];
		int bytes = len & 0xFF;
		byte[] res1 = localDeviceHandler.receive(bytes + 1);

		// If the follow-up bytes start with 0xFB, the card is reported not inserted. Otherwise the
		// result is the hex of the header reply followed by the follow-up bytes.
		if (res1[0] == (byte) 0xFB) {
			LogMsg.addLog("Primary SmartCard Not Inserted");
			returnMsg.addElement("Primary SmartCard Not Inserted");
			returnCode = PRIMARYSMARTCARD_NOT_INSERTED;
			return null;
		} else {
			return (HexString.bufferToHex(res) + HexString.bufferToHex(res1));
		}

	}


	/**
	 * Exit primary smart card mode
	 * 
	 * 
	 */
	public boolean exitSmartCardMode() {
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		// The reply is ignored, so this always reports success.
		localDeviceHandler.send(HexString.hexToBuffer("8ac992045f"), (byte) 0x00, false);
		LogMsg.addLog("Exit from Primary SmartCard Mode Success");
		returnMsg.addElement("Exit from Primary SmartCard Mode Success");

		return true;
	}


	/**
	 * Power down the primary smart card
	 * 
	 * @return true given command successfully executed, otherwise return false.
	 */
	public boolean powerDown() {
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("11"), (byte) 0x05, true);
		if (res == null) {
			returnCode = FAILED;
			returnMsg.addElement("powerDown Failed with General Error");
			return false;
		}
		// Only 0xFB at res[3] is failure; any other reply of at least four bytes returns true.
		if (res[3] == (byte) 0xFB) {
			LogMsg.addLog("Primary SmartCard Not Inserted");
			returnMsg.addElement("Primary SmartCard Not Inserted");
			returnCode = PRIMARYSMARTCARD_NOT_INSERTED;
			return false;
		} else {
			return true;
		}
	}


	/**
	 * An interrupted sleep sets FAILED without a message, and the calling method may still go on
	 * to report success.
	 */
	private void delay(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {

			returnCode = FAILED;

		}
	}

}
