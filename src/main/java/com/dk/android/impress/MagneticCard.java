/*
 * Reads a magnetic card swipe from a DeviceHandler in up to two blocking receives. Each receive is
 * guarded by a one-shot Timer whose task records TIMEOUT and calls magStopReceive. Each block is
 * checked against the LRC value the handler returns, and its first char decides whether the rest
 * is unscrambled into Track1Data or Track2Data. Results are kept in state rather than returned:
 * callers call readData, then read getReturnCode, getReturnMsg and the track getters. The timer
 * field is static, so all instances share one timer slot.
 */
package com.dk.android.impress;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class MagneticCard {
	private DeviceHandler localDeviceHandler = null;
	/**
	 * Messages pile up here across the steps of one read and are cleared only by resetReturnCodes;
	 * getReturnMsg returns this same Vector.
	 */
	private Vector returnMsg = new Vector();

	/**
	 * Holds one of the constants below. The last step to set it wins, so a FAILED from a timer
	 * helper can replace an earlier code.
	 */
	private int returnCode = 0;

	public final static int NO_ERROR = 0;
	public final static int TRACK1_READERROR = 1;
	public final static int TRACK2_READERROR = 2;
	public final static int MAGCARD_READERROR = 3;
	public final static int LRC_ERROR = 4;
	public final static int NO_DATA = 5;
	public final static int TIMEOUT = 6;
	public final static int FAILED = 10;

	private String Track1Data;
	private String Track2Data;
	/**
	 * Text of the last processData call; "LRC ERROR ", with its trailing space, is compared
	 * exactly in testMagneticStrip.
	 */
	private String msg = "";
	private static Timer timer;
	private TimerTask task;
	/**
	 * Delay in milliseconds passed to Timer.schedule for every receive. A negative value makes
	 * schedule throw, which startTimer records as FAILED.
	 */
	private long timeOut;

	public MagneticCard(DeviceHandler d) {
		localDeviceHandler = d;
	}

	public String getTrack1Data() {
		return Track1Data;
	}

	public String getTrack2Data() {
		return Track2Data;
	}

	private void resetReturnCodes() {
		returnCode = 0;
		returnMsg.removeAllElements();
	}

	public int getReturnCode() {
		return returnCode;
	}

	public Vector getReturnMsg() {
		return returnMsg;
	}

	/**
	 * Swipe magnetic card and get the card details.
	 * 
	 * @param timeout
	 *            Timeout for the operation
	 */
	public void readData(long timeout)
	{
		resetReturnCodes();
		timeOut = timeout;
		testMagneticStrip();
	}

	/**
	 * Swipe magnetic card and get the card details. Timeout value is set 1 hour by default
	 * 
	 */
	public void readData()
	{
		resetReturnCodes();
		// 3600000 ms is 60 × 60 × 1000, one hour.
		timeOut = 3600000;
		testMagneticStrip();
	}

	/**
	 * The first block must pass its LRC before a second block is read. Any exception ends the read
	 * with FAILED after the timer is cancelled.
	 */
	private void testMagneticStrip() {
		try {
			/*
			 * This method gets the track data from the Magnetic Card reader
			 */
			localDeviceHandler.cleanUp();
			
			int lrcRecv = 0;
			String response = "";
			msg = "";
			// Tracks are cleared first, so a failed read never leaves a previous swipe's data in
			// the getters.
			Track1Data = "";
			Track2Data = "";

			StringBuffer readBuffer = new StringBuffer();
			// The timer starts just before the blocking receive and is cancelled right after it;
			// if it fires first, its task sets TIMEOUT and calls magStopReceive.
			startTimer();
			lrcRecv = localDeviceHandler.receiveMagneticStripData(readBuffer);
			cancelTimer();
			
			// -1 means no usable block. A buffer starting with 0xD2 is reported as a bad swipe;
			// otherwise NO_DATA is set, unless the timer task already stored TIMEOUT, which is
			// kept.
			if (lrcRecv == -1) {
				if (readBuffer.length() > 0 && (readBuffer.charAt(0)) == 0xD2) {
					returnMsg.addElement("Magnetic card is not swiped Properly");
					returnCode = MAGCARD_READERROR;
				} else if (returnCode != TIMEOUT) {
					returnMsg.addElement("No data available");
					returnCode = NO_DATA;
				}
				return;
			}
			// Mag data received, decrypting the data 
			response = processData(readBuffer, lrcRecv);

			if (response == null) {
				returnCode = TRACK1_READERROR;
				returnMsg.addElement("Track1Data Error");
				return;
			}

			StringBuffer readBufferTrack2;
			String responseTrack2 = "";

			// Only a block whose LRC matched leads to the second receive; a mismatch ends in
			// LRC_ERROR.
			if (!response.equals("LRC ERROR ")) {

				readBufferTrack2 = new StringBuffer();
				startTimer();
				lrcRecv = localDeviceHandler.receiveMagneticStripData(readBufferTrack2);
				cancelTimer();
				
				if (lrcRecv == -1) {
					if (readBufferTrack2.length() > 0 && (readBufferTrack2.charAt(0)) == 0xD2) {
						returnMsg.addElement("Magnetic card is not swiped Properly");
						returnCode = MAGCARD_READERROR;
					} else if (returnCode != TIMEOUT) {
						returnMsg.addElement("No data available");
						returnCode = NO_DATA;
					}
				} else {
					responseTrack2 = processData(readBufferTrack2, lrcRecv);
								
					if (responseTrack2 == null) {
						returnCode = TRACK2_READERROR;
						returnMsg.addElement("Track2Data Error");
						return;
					}

					if (responseTrack2.equals("LRC ERROR ")) {
						returnCode = LRC_ERROR;
						returnMsg.addElement("LRC ERROR");
						return;
					}
				}
			} else {
				returnCode = LRC_ERROR;
				returnMsg.addElement("LRC ERROR");
				return;
			}

		} catch (Exception e) {
			// cancelTimer on a null timer would throw and add FAILED messages, hence the check.
			if (timer != null) {
				cancelTimer();
			}
			LogMsg.addLog("MagneticCardError: General Error:" + e);
			returnMsg.addElement("Exception during MagneticCard test" + ":" + e);
			returnCode = FAILED;
		}

	}

	/**
	 * Blocks the calling thread for i milliseconds; an interrupt is recorded as FAILED instead of
	 * being rethrown.
	 */
	public void delay(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {

			LogMsg.addLog("MagneticCardError: General Error:" + e);
			returnMsg.addElement("MagneticCardError: General Error");
			returnCode = FAILED;

		}
	}

	// Decrypting the Data
	private String processData(StringBuffer readBuffer, int lrcRecv) {

		// Returns the msg field. A first char other than 0xD0, 0xD1 or 0xD2 leaves msg unchanged,
		// and after an exception msg is still returned with FAILED recorded.
		int lrcCalc = 0;
		
		try {
			// The LRC covers every char of the buffer, tag char included.
			lrcCalc = calcLRC(new String(readBuffer));

			if (lrcCalc != lrcRecv) {
				msg = "LRC ERROR ";
			} else {

				// charAt(0) throws on an empty buffer; the catch turns that into FAILED.
				if (readBuffer.charAt(0) == 0xD0) {
					Track1Data = decryption(new String(readBuffer));
					msg = "Track1Data" + "-----" + Track1Data + "\n";
				}
				if (readBuffer.charAt(0) == 0xD1) {
					Track2Data = decryption(new String(readBuffer));
					msg = "Track2Data" + "-----" + Track2Data + "\n";
				}
				if (readBuffer.charAt(0) == 0xD2) {
					msg = "Swipe Error" + "----- " + readBuffer;
				}

			}

		} catch (Exception e) {
			LogMsg.addLog("MagneticCardError: General Error:" + e);
			returnMsg.addElement("MagneticCardError: General Error");
			returnCode = FAILED;
		}
		return msg;
	}

	// Decryption initial Code
	private String decryption(String encText) {

		// Drops the tag char. For each remaining byte-sized char it rotates the low 8 bits right
		// by (key char & 0x07) places, with the key cycled by position, then inverts all 8 bits.
		// Example: key char 'I' (0x49) gives shift 1, so 0x03 becomes 0x81, then 0x7E.
		int count;
		int count1;
		String EncDecKey = "IMPRESSIVE";
		String TempInp = "";
		char[] tempEnc = new char[encText.length() - 1];
		int[] decrypted_info = new int[encText.length()];

		TempInp = encText.substring(1, encText.length());

		for (count = 0; count < TempInp.length(); count++) {
			decrypted_info[count] = TempInp.charAt(count);
			// count % 10 matches the key length, and & 0x07 limits each shift to 0–7.
			for (count1 = 0; count1 < (EncDecKey.charAt(count % 10) & 0x07); count1++) {
				if ((decrypted_info[count] & 0x01) > 0) {
					decrypted_info[count] = decrypted_info[count] >> 1;
					decrypted_info[count] |= 0x80;
				} else {
					decrypted_info[count] = decrypted_info[count] >> 1;
				}
			}
			decrypted_info[count] ^= 0xFF;
			tempEnc[count] = (char)decrypted_info[count];
		}
		return new String(tempEnc);
	}

	// Calculating LRC value
	private int calcLRC(String encText) {
		// XORs every char, then XORs 0x04. Example: "AB" gives 0x41 ^ 0x42 = 0x03, then 0x03 ^
		// 0x04 = 0x07.
		int lrcCalc = 0;
		for (int count = 0; count < encText.length(); count++) {
			lrcCalc = lrcCalc ^ encText.charAt(count);
		}
		lrcCalc = lrcCalc ^ 0x04;
		return lrcCalc;
	}

	// TimerTask used for Time out
	public TimerTask timeOutTask() {
		// run executes on the Timer's own thread while the reader is still blocked in
		// receiveMagneticStripData.
		return new TimerTask() {

			public void run() {
				LogMsg.addLog("Magnetic Card Timeout");
				returnMsg.addElement("Magnetic Card Timeout");
				returnCode = TIMEOUT;
				localDeviceHandler.magStopReceive();
			}
		};
	}

	// Start Timer for time out
	public void startTimer() {
		try {
			// A new Timer is made for every receive because a cancelled Timer cannot schedule
			// again.
			timer = new Timer();
			task = timeOutTask();
			timer.schedule(task, timeOut);
		} catch (Exception e) {
			LogMsg.addLog("MagneticCardError: General Error:" + e);
			returnMsg.addElement("MagneticCardError: General Error");
			returnCode = FAILED;
		}
	}

	// Cancel Timer for time out
	public void cancelTimer() {
		try {
			// cancel drops the pending task, so the timeout never fires after a receive has
			// returned. With no timer started, this throws and is recorded as FAILED.
			timer.cancel();
			task = null;
			timer = null;
		} catch (Exception e) {

			LogMsg.addLog("MagneticCardError: General Error:" + e);
			returnMsg.addElement("MagneticCardError: General Error");
			returnCode = FAILED;
		}
	}

}
