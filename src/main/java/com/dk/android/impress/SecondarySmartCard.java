/*
 * Gives the secondary smart card slot the same operations as PrimarySmartCard, with different
 * mode-entry and status frames. Card commands go through the four-argument DeviceHandler.send.
 * Each public method resets returnCode, returnMsg and the handler buffer first, so results
 * describe only the last call. Return codes differ from the primary class in places: a successful
 * powerUP leaves returnCode at SECONDARYSMARTCARD_POWERED, and a not-inserted reply maps to
 * SECONDARYSMARTCARD_NOT_POWERED. enterSecondarySmartCardMode and exitSecondarySmartCardMode only
 * delegate.
 */
package com.dk.android.impress;

import com.dk.android.impress.util.HexString;

import java.util.Vector;

public class SecondarySmartCard {

	private DeviceHandler localDeviceHandler = null;
	/**
	 * Kept only until the next public method clears it; getReturnMsg returns this same Vector.
	 */
	private Vector returnMsg = new Vector();

	private int returnCode = 0;

	public final static int NO_ERROR = 0;
	/**
	 * Used both as returnCode values and as getCardStatus results; POWERED also stays in
	 * returnCode after a successful power-up.
	 */
	public final static int SECONDARYSMARTCARD_MODE_FAILED = 1;
	public final static int SECONDARYSMARTCARD_NOT_INSERTED = 2;
	public final static int SECONDARYSMARTCARD_POWERED = 3;
	public final static int SECONDARYSMARTCARD_NOT_POWERED = 4;
	public final static int FAILED = 10;

	public SecondarySmartCard(DeviceHandler d) {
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
	 * Same as enterSmartCardMode
	 */
	public boolean enterSecondarySmartCardMode() {
		return enterSmartCardMode();
	}

	
	/**
	 * Setting smart card mode to secondary smart card
	 * 
	 * @return true given command successfully executed, otherwise return false.
	 */
	public boolean enterSmartCardMode() {
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		// Only res[0] of 0x80 is success. The delay runs before the null check, so a failed send
		// still waits one second.
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("8AC9940459"), (byte) 0x01, false);
		delay(1000);

		if (res == null) {
			returnCode = FAILED;
			returnMsg.addElement("enterSmartCard2Mode Failed with General Error");
			return false;
		} else {
			if (res[0] == (byte) 0x80) {
				LogMsg.addLog("Enter Secondary SmartCard Mode Success");
				returnMsg.addElement("Enter Secondary SmartCard Mode Success");
				return true;
			} else {
				LogMsg.addLog("Enter Secondary SmartCard Mode Failed");
				returnMsg.addElement("Enter Secondary SmartCard Mode Failed");
				returnCode = SECONDARYSMARTCARD_MODE_FAILED;
				return false;
			}
		}

	}

	/**
	 * Power up the secondary smart card
	 * 
	 * @return true given command successfully executed, otherwise return false.
	 */
	public boolean powerUP() {
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		// Card commands use the four-argument send, while the mode frames use the three-argument
		// one.
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("12"), (byte) 0x05, false, true);
		if (res == null) {
			returnCode = FAILED;
			returnMsg.addElement("powerUP Failed with General Error");
			return false;
		}

		delay(1000);

		// A reply matching the primary class's not-inserted pattern is reported here as
		// SECONDARYSMARTCARD_NOT_POWERED.
		if (res[0] == 0x24 && res[2] == 0x01 && res[3] == (byte) 0xFB && (res[4] == (byte) 0xDE || res[4] == (byte) 0x9E)) {
			LogMsg.addLog("Secondary SmartCard PowerUP Failed");
			returnMsg.addElement("Secondary SmartCard PowerUP Failed");
			returnCode = SECONDARYSMARTCARD_NOT_POWERED;
			return false;
		} else if (res[3] == (byte) 0x00) {
			LogMsg.addLog("Secondary SmartCard PowerUP Success");
			returnMsg.addElement("Secondary SmartCard PowerUP Success");
			// Set before the trailing read, so an exception in that read replaces it with FAILED.
			returnCode = SECONDARYSMARTCARD_POWERED;
			try {
				// The res[2] − 1 bytes that follow are read and thrown away.
				int bytes = res[2] - 1;
				localDeviceHandler.receive(bytes);
				return true;
			} catch (Exception e) {
				returnMsg.addElement("Exception in SecondarySmartCard" + e);
				returnCode = FAILED;
				return false;
			}

		} else {
			// Any other status at res[3] clears leftover input and reports FAILED.
			localDeviceHandler.clearBuffer();
			returnCode = FAILED;
			returnMsg.addElement("powerUP Failed with General Error");
			return false;
		}

	}

	
	
	/**
	 * Power up alternate the secondary smart card
	 * 
	 * @return true given command successfully executed, otherwise return false.
	 */
	public boolean powerUPALT() { // POWER_UP ALT
		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		
		// Differs from powerUP only in the command frame.
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("1227"), (byte) 0x05, false, true); // 1227
		if (res == null) {
			returnCode = FAILED;
			returnMsg.addElement("powerUP Failed with General Error");
			return false;
		}
		delay(1000);
		if (res[0] == 0x24 && res[2] == 0x01 && res[3] == (byte) 0xFB && (res[4] == (byte) 0xDE || res[4] == (byte) 0x9E)) {
			LogMsg.addLog("Secondary SmartCard PowerUP Failed");
			returnMsg.addElement("Secondary SmartCard PowerUP Failed");
			returnCode = SECONDARYSMARTCARD_NOT_POWERED;
			return false;
		} else if (res[3] == (byte) 0x00) {
			LogMsg.addLog("Secondary SmartCard PowerUP Success");
			returnMsg.addElement("Secondary SmartCard PowerUP Success");
			returnCode = SECONDARYSMARTCARD_POWERED;
			try {
				int bytes = res[2] - 1;
				localDeviceHandler.receive(bytes);
				return true;
			} catch (Exception e) {
				returnMsg.addElement("Exception in SecondarySmartCard" + e);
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
	 * Power down the secondary smart card
	 * 
	 * @return true given command successfully executed, otherwise return false.
	 */
	public boolean powerDown() {
		resetReturnCodes();
		localDeviceHandler.clearBuffer();

		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("11"), (byte) 0x05, false, true);
		if (res == null) {
			returnCode = FAILED;
			returnMsg.addElement("powerDown Failed with General Error");
			return false;
		}
		// 0xFB at res[3] is the only failure; any other reply returns true with NO_ERROR.
		if (res[3] == (byte) 0xFB) {
			LogMsg.addLog("Secondary SmartCard Inserted but not powered");
			returnMsg.addElement("Secondary SmartCard Inserted but not powered");
			returnCode = SECONDARYSMARTCARD_NOT_POWERED;
			return false;
		} else {
			return true;

		}

	}

	
	
	/**
	 * Returns the Status of the secondary smart card
	 * 
	 * @return int return the code of the status.
	 */
	public int getCardStatus() {
		resetReturnCodes();
		localDeviceHandler.clearBuffer();

		// Status decoding matches the primary class: res[4] of 0x00, 0x04 or 0x06. Any other value
		// returns NO_ERROR, and only not-inserted sets returnCode.
		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("17"), (byte) 0x0B, false, true);

		if (res == null) {
			returnCode = FAILED;
			returnMsg.addElement("getCardStatus Failed with General Error");
			return FAILED;
		}

		delay(1000);

		try {
			if (res[4] == 0x00) {
				LogMsg.addLog("Secondary SmartCard Not Inserted");
				returnMsg.addElement("Secondary SmartCard Not Inserted");
				returnCode = SECONDARYSMARTCARD_NOT_INSERTED;
				return SECONDARYSMARTCARD_NOT_INSERTED;
			} else if (res[4] == 0x04) {
				LogMsg.addLog("Secondary SmartCard Inserted but not powered");
				returnMsg.addElement("Secondary SmartCard Inserted but not powered");
				return SECONDARYSMARTCARD_NOT_POWERED;
			} else if (res[4] == 0x06) {
				LogMsg.addLog("Secondary SmartCard Inserted and Powered");
				returnMsg.addElement("Secondary SmartCard Inserted and Powered");
				return SECONDARYSMARTCARD_POWERED;
			}
		} catch (Exception e) {
			returnMsg.addElement("General Exception in getCardStatus" + e);
			returnCode = FAILED;
			return FAILED;
		}
		return NO_ERROR;

	}


	/**
	 * Sending APDU commands to secondary smart card and getting response from it.
	 * 
	 * @return String Response of the APDU commands.
	 */
	public String sendReceiveAPDU(String s) {
		resetReturnCodes();
		localDeviceHandler.clearBuffer();

		byte[] res = localDeviceHandler.send(HexString.hexToBuffer("15" + s), (byte) 0x03, false, true);

		if (res == null) {
			returnCode = FAILED;
			returnMsg.addElement("sendReceiveAPDU Failed with General Error");
			return null;
		}

		delay(1000);

		// res[2] is read unsigned: (byte)0x90 becomes 144, so 145 more bytes are read. The result
		// is the hex of the header reply followed by those bytes.
		byte len = res[2];
		int bytes = len & 0xFF;
		byte[] res1 = localDeviceHandler.receive(bytes + 1);
		// If the follow-up bytes start with 0xFB, the card is reported as not powered and null is
		// returned.
		if (res1[0] == (byte) 0xFB) {
			LogMsg.addLog("Secondary SmartCard Inserted but not powered");
			returnMsg.addElement("Secondary SmartCard Inserted but not powered");
			returnCode = SECONDARYSMARTCARD_NOT_POWERED;
			return null;
		} else {
			return (HexString.bufferToHex(res) + HexString.bufferToHex(res1));
		}

	}

	/**
	 * Exit from the secondary smart card mode
	 * 
	 * @return true
	 */
	public boolean exitSecondarySmartCardMode() {
		return exitSmartCardMode();
	}

	/**
	 * Sends the same frame as PrimarySmartCard.exitSmartCardMode through the three-argument send,
	 * ignores the reply and always returns true.
	 */
	public boolean exitSmartCardMode() {
		resetReturnCodes();
		localDeviceHandler.clearBuffer();

		localDeviceHandler.send(HexString.hexToBuffer("8ac992045f"), (byte) 0x00, false);
		LogMsg.addLog("Exit from Secondary SmartCard Mode Success");
		returnMsg.addElement("Exit from Secondary SmartCard Mode Success");

		return true;
	}

	/**
	 * An interrupted sleep sets FAILED without adding a message, and the calling method may still
	 * return success afterwards.
	 */
	private void delay(int i) {

		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {

			returnCode = FAILED;

		}

	}

}
