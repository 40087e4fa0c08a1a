/*
 * Wraps a fingerprint reader in one stateful object that records each operation's outcome in
 * returnCode and returnMsg, which the caller reads afterwards through getReturnCode, getReturnMsg
 * or getReturnMsgStr. Most operations first reset that state and clear the device buffer, then
 * delegate the exchange to the scanner object built in the constructor and parse the reply bytes
 * it returns. The capture methods return template bytes and store a quality bucket readable
 * through getTemplateQuality. The verify and match methods take such templates. enterFPSMode and
 * exitFPSMode send fixed command bytes straight through the device handler. Progress is also
 * mirrored to LogMsg.
 */
package com.dk.android.impress;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dk.android.impress.util.FPUtil;
import com.dk.android.impress.util.HexString;

import java.util.Vector;

/**
 * This class is the wrapper class for Fingerprint functionality This class
 * enables (Enter) and Exits (Quits) from Fingerprint mode. Also, it provides
 * functional level API like Capture, Enroll, Verify and MatchFP for developer
 * 
 */
public class FPS {
	
	/**
	 * The same handler is handed to the scanner in the constructor, so both objects work over one
	 * device channel.
	 */
	private DeviceHandler localDeviceHandler = null;
	private SagemSacnner sagem = null;
	
	/**
	 * Step messages for the current operation in call order; resetReturnCodes empties it, but
	 * getRawImage and getBitmapImage append without clearing it first.
	 */
	private Vector returnMsg = new Vector();
	
	/**
	 * Outcome of the last operation, one of the int constants below; resetReturnCodes puts it back
	 * to NO_ERROR.
	 */
	private int returnCode = 0;
	
	/**
	 * VERIFY_SUCCESSFUL and CONVERTBITMAP_SUCCESS are success values separate from NO_ERROR, so
	 * callers must compare against the code the specific method sets.
	 */
	public static final int NO_ERROR = 0; 
	public static final int ENROLL_FAILED = 1;
	public static final int VERIFY_SUCCESSFUL = 2;
	public static final int VERIFY_FAILED = 3;
	public static final int CONVERTBITMAP_SUCCESS = 4;
	public static final int CONVERTBITMAP_FAILED = 5;
	public static final int VERIFY_INVALID_RESPONSE = 6;

	public static final int FAILED = 10;
	public static final int INVALID_NO_OF_TEMPLATES = 11;
	public static final int NO_MATCH_FOUND = 12;
	private Handler mHandler = null;
	/**
	 * Quality bucket from the last capture: 0 when the scanner reported 0 or a value outside every
	 * band, otherwise one of the FPTEMPLATE_* constants.
	 */
	private int quality;
	/**
	 * Buckets mapped from the scanner's raw templateQuality in the capture methods: 1 to 39 not
	 * good, 40 to 120 good, 121 to 200 very good, 201 to 255 best.
	 */
	public static final int FPTEMPLATE_NOT_GOOD = 0x05;
	public static final int FPTEMPLATE_QUALITY_GOOD = 0x06;
	public static final int FPTEMPLATE_QUALITY_VERYGOOD = 0x07;
	public static final int FPTEMPLATE_QUALITY_BEST = 0x08;
	/**
	 * Bundle key under which sendMessage stores its text.
	 */
	public static final String MESSAGE_DETAIL     = "MESSAGE_DETAIL";
	
	/**
	 * This is a Constructor for FPS (Finger Print) library
	 * @param  device the device handler used to talk to the reader
	 */
	public FPS(DeviceHandler device) {
		
		localDeviceHandler = device;
		sagem = new SagemSacnner(localDeviceHandler);
		
	}
	
	/**
	 * This Method returns the error Code.
	 * @return int
	 */
	public int getReturnCode () {
		
		return returnCode;
		
	}
	
	/**
	 * This Method returns the Messages from entire FPS object. 
	 * User can know the details of each step during FPS callings. Each message get 
	 * appended with all of its order of calling
	 * @return Vector
	 */
	public Vector getReturnMsg () {
		
		// Returns the live vector rather than a copy, so the next resetting operation also empties
		// what the caller holds.
		return returnMsg;
		
	}
	
	/**
	 *  This Method returns the Messages inside the entire FPS object in String format. 
	 *  User can know the details of each step during FPS callings. Each message get 
	 *  appended with all of its order of calling
	 * @return String
	 */
	public String getReturnMsgStr (){
		
		// Joins messages in insertion order, each followed by a newline; with no messages the
		// result is an empty string.
		StringBuilder temp = new StringBuilder();
		for ( int i=0; i<returnMsg.size(); i++){
			temp.append ( returnMsg.elementAt(i));
			temp.append ("\n");
		}
		
		return temp.toString();
		
	}
	
	/**
	 * Clears the return code and the collected messages
	 */
	private void resetReturnCodes (){
		returnCode = NO_ERROR;
		returnMsg.removeAllElements();
		
	}
	
	
	/**
	 * This Method enables the FPS mode in IMPRESS reader
	 * @return boolean
	 */
	
	public boolean enterFPSMode() {

		resetReturnCodes();

		localDeviceHandler.clearBuffer();

		// The reply array is the only result; its first byte decides success below.
		byte[] res = localDeviceHandler.send(
				HexString.hexToBuffer("8ac991045c"), (byte) 0x01, false);
		
		// A null reply fails early, before any index into res is read.
		if ( null == res ) {
			returnCode = FAILED;
			returnMsg.addElement("enterFPSMode Failed with General Error");
			return false;	
		}

		// Waits one second after the reply; an interrupt sets FAILED, but success is still decided
		// by the status byte below.
		delay(1000);
		// Only a first byte of 0x80 counts as success; any other value sets FAILED and returns
		// false.
		if (res[0] == (byte) 0x80) {

			LogMsg.addLog("Entering FPS Mode Success");
			returnMsg.addElement("Entering FPS Mode Success");
			return true;

		} else {

			LogMsg.addLog("Entering FPS Mode Failed");
			returnMsg.addElement("Entering FPS Mode Failed");
			returnCode = FAILED;
			return false;

		}

		
	}

	/**
	 * This Method captures a fingerprint and returns its template
	 * @return byte [], the captured template or null on failure
	 */
	public byte[] captureFP() {

		resetReturnCodes();

		localDeviceHandler.clearBuffer();

		byte[] data = null;
		byte[] template = null;
		try {

			
			// Zeroes the scanner's quality before capturing, so a value left from an earlier
			// capture cannot choose a bucket; if the scanner leaves it at 0, quality stays 0.
			sagem.templateQuality =0;
			quality =0;
			data = sagem.getFPTemplate();

			if (  null == data ) {
				returnCode = FAILED;
				returnMsg.addElement("captureFP Failed with General Error");
				return null;	
			}

			// Maps raw quality into buckets; for example a raw 0x64 (100) lies in 40..120 and
			// yields FPTEMPLATE_QUALITY_GOOD, while a value outside 1..255 matches no branch.
			if((sagem.templateQuality >0x00) &&(sagem.templateQuality< 0x28)) 
			{
				
				returnMsg.addElement("FPTemplate Not Good");
				quality = FPTEMPLATE_NOT_GOOD;
				
			}else if ((sagem.templateQuality>=0x28)&&(sagem.templateQuality<=0x78)) {
				
				returnMsg.addElement("FPTemplate Quality Good");
				quality = FPTEMPLATE_QUALITY_GOOD;
				
			}else if ((sagem.templateQuality > 0x78)&&(sagem.templateQuality <= 0xC8)) {
				
				returnMsg.addElement("FPTemplate Quality Very Good");
				quality = FPTEMPLATE_QUALITY_VERYGOOD;
				
			}else if ((sagem.templateQuality >0xC8)&&(sagem.templateQuality <= 0xFF)) {
				
				returnMsg.addElement("FPTemplate Quality Best");
				quality = FPTEMPLATE_QUALITY_BEST;

			}

			// Byte at offset 3 of the response, read as hex; FA there is handled as a failed
			// capture, and any other value leads to template parsing.
			String hexFPResponse = HexString.bufferToHex(data, 3, 1);
			if (!( hexFPResponse.equalsIgnoreCase("FA") )) {
				
				LogMsg.addLog("Enroll FPS Success");
				
				// Template length is read from offset 10, and the template body starts at offset
				// 12.
				int len = FPUtil.getLen(data, 10, false);
				
				// Rejects lengths that would run past the end of data; for example, a 100-byte
				// response allows at most 88 template bytes from offset 12.
				if (len < 0 || len > data.length - 12) {
					LogMsg.addLog("Capture FPS Failed, invalid template length");
					returnMsg.addElement("Capture FPS Failed, invalid template length");
					returnCode = FAILED;
					return null;
				}
				
				template = new byte [len];
				
				System.arraycopy(data, 12, template, 0, len);				
				
				returnMsg.addElement("Capture FPS Success");

			} else {
				LogMsg.addLog("Enroll FPS Failed");
				returnMsg.addElement("Capture FPS Failed");
				// An FA status sets ENROLL_FAILED, and the method returns null because template
				// was never assigned.
				returnCode = ENROLL_FAILED;
			}

		} catch (Exception e) {
			// Any exception from the scanner or from parsing becomes FAILED, and the method
			// returns the still-null template.
			LogMsg.addLog("Exception in Capture" + e);
			returnMsg.addElement("Exception in CaptureFP" + e);
			returnCode = FAILED;		
		}
		
		return template;
	}

	/**
	 * This Method does capturing of fingerprint image.
	 * The user needs to take care of delay related to user input.
	 * 
	 * @return  byte [], The captured FP template from IMPRESS
	 */
	public byte[] captureWithImageCompressed() {

		resetReturnCodes();

		localDeviceHandler.clearBuffer();

		byte[] data = null;
		byte[] template = null;
		// Sets the shared static FPCommands.isCompresses to true before requesting the image;
		// captureWithImageUnCompressed sets it false, so the last capture call decides its value.
		FPCommands.isCompresses= true;
		try {

			
			sagem.templateQuality =0;
			quality =0;

			data = sagem.getFpImage();

			if (  null == data ) {
				returnCode = FAILED;
				returnMsg.addElement("captureWithImageCompressed Failed with General Error");
				return null;	
			}
			 
			if ((sagem.templateQuality >0x00)&&sagem.templateQuality< 0x28) {
				returnMsg.addElement("FPTemplate Not Good");
				quality = FPTEMPLATE_NOT_GOOD;
			} else if ((sagem.templateQuality >=0x28)&&(sagem.templateQuality <= 0x78)) {
				returnMsg.addElement("FPTemplate Quality Good");
				quality = FPTEMPLATE_QUALITY_GOOD;
			} else if ((sagem.templateQuality >0x78)&& (sagem.templateQuality <=0xC8)) {
				returnMsg.addElement("FPTemplate Quality Very Good");
				quality = FPTEMPLATE_QUALITY_VERYGOOD;
			} else if ((sagem.templateQuality >0xC8)&&(sagem.templateQuality <= 0xFF)) {
				returnMsg.addElement("FPTemplate Quality Best");
				quality = FPTEMPLATE_QUALITY_BEST;
			}
			
			// In this response layout the status is at offset 6, the length at 13 and the template
			// at 15, each three bytes later than in captureFP.
			String hexFPResponse = HexString.bufferToHex(data, 6, 1);
			if (!( hexFPResponse.equalsIgnoreCase("FA") )) {
				int len = FPUtil.getLen(data, 13, false);
				// For example, a 200-byte response allows at most 185 template bytes from offset
				// 15.
				if (len < 0 || len > data.length - 15) {
					LogMsg.addLog("Capture FPS with image compressed Failed, invalid template length");
					returnMsg.addElement("Capture FPS with image compressed Failed, invalid template length");
					returnCode = FAILED;
					return null;
				}
				template = new byte [len];
				System.arraycopy(data, 15, template, 0, len);				

				LogMsg.addLog("Capture FPS with image compressedSuccess");
				returnMsg.addElement("Capture FPS with image compressed Success");

			} else {
				LogMsg.addLog("Capture FPS with image compressed Failed");
				returnMsg.addElement("Capture FPS with image compressed Failed");
				returnCode = ENROLL_FAILED;
			}

		} catch (Exception e) {
			LogMsg.addLog("Exception is " + e);
			returnMsg.addElement("Exception in captureWithImageCompressed " + e);
			returnCode = FAILED;	
		}

		return template;

	}

	
	public byte[] captureWithImageUnCompressed() {

		resetReturnCodes();

		localDeviceHandler.clearBuffer();

		byte[] data = null;
		byte[] template = null;

		localDeviceHandler.clearBuffer();
		// False selects the uncompressed setting before getFpImage2 is called.
		FPCommands.isCompresses= false;

		try {

			sagem.templateQuality =0;
			quality =0;

			data = sagem.getFpImage2();
			if ( null == data ) {
				returnCode = FAILED;
				returnMsg.addElement("captureWithImageUnCompressed Failed with General Error");
				return null;	
			}

			if ((sagem.templateQuality >0x00)&& (sagem.templateQuality <0x28)) {
				returnMsg.addElement("FPTemplate Not Good");
				quality = FPTEMPLATE_NOT_GOOD;
			} else if ((sagem.templateQuality>=0x28)&&  (sagem.templateQuality<=0x78)) {
				returnMsg.addElement("FPTemplate Quality Good");
				quality = FPTEMPLATE_QUALITY_GOOD;
			} else if ((sagem.templateQuality>0x78)&&(sagem.templateQuality<=0xC8)) {
				returnMsg.addElement("FPTemplate Quality Very Good");
				quality = FPTEMPLATE_QUALITY_VERYGOOD;
			} else if ((sagem.templateQuality>0xC8)&&(sagem.templateQuality<=0xFF)) {

				returnMsg.addElement("FPTemplate Quality Best");
				quality = FPTEMPLATE_QUALITY_BEST;

			}

			// The status is at offset 6 as in the compressed variant, but the length sits at 17
			// and the template starts at 19.
			String hexFPResponse = HexString.bufferToHex(data, 6, 1);
			if (!( hexFPResponse.equalsIgnoreCase("FA") )) {
				int len = FPUtil.getLen(data, 17, false);
				// For example, a 300-byte response allows at most 281 template bytes from offset
				// 19.
				if (len < 0 || len > data.length - 19) {
					LogMsg.addLog("Capture FPS with image uncompressed Failed, invalid template length");
					returnMsg.addElement("Capture FPS with image uncompressed Failed, invalid template length");
					returnCode = FAILED;
					return null;
				}
				template = new byte [len];
				System.arraycopy(data, 19, template, 0, len);

				LogMsg.addLog("Enroll FPS Success");
				returnMsg.addElement("Capture FPS with image uncompressed Success");
			} else {
				LogMsg.addLog("Enroll FPS Failed");
				returnMsg.addElement("Capture FPS with image uncompressed Failed");
				returnCode = ENROLL_FAILED;
			}

		} catch (Exception e) {
			LogMsg.addLog("Exception in captureWithImageUnCompressed " + e);
			returnMsg.addElement("Exception in Capture" + e);
			returnCode = FAILED;	
		}
		return template;
	}

	/**
	 * This Method Verifies the given Fingerprint template against captured fingerprint
	 * @param  byte []
	 * @return boolean
	 *
	**/
	
	public boolean basicVerify(byte[] template) {

		localDeviceHandler.clearBuffer();
		resetReturnCodes();
		
		// A null template fails with VERIFY_FAILED and adds a log line but no entry to returnMsg.
		if(template == null){
			LogMsg.addLog("Data is null");
			returnCode = VERIFY_FAILED;
			return false;
		}
		
		try {
			
			// The scanner's verify calls take a Vector of templates; only one template is supplied
			// here.
			Vector v = new Vector();
			v.addElement(template);
			// Uses verifyFpISO, while the two image variants call verifyFp.
			byte[] response = sagem.verifyFpISO(v);
			if ( null == response) {
				returnMsg.addElement("Verify FPS Failed, Failed to get FP from IMPRESS");
				returnCode = VERIFY_FAILED;
				return false;
			}
			delay(1000);
			boolean fpv = false;
			// Only byte 4 equal to 1 signals a match; a response of 4 bytes or fewer counts as a
			// failed verify.
			if (response.length > 4) {
				fpv = (response[4] == 1);
			}

			if (fpv) {

				LogMsg.addLog("Verify FPS Success");
				returnMsg.addElement("Verify FPS Success");
				returnCode = VERIFY_SUCCESSFUL;
				return true;
			} else {
				LogMsg.addLog("Verify FPS Failed");
				returnMsg.addElement("Verify FPS Failed");
				returnCode = VERIFY_FAILED;
				return false;
			}

		} catch (Exception e) {
			LogMsg.addLog("" + e);
			returnCode = FAILED;
			returnMsg.addElement("Exception in verify");
			return false;
		}
	}
	
	/**
	 * sendMessage dereferences this without a check, so it must be set before sendMessage runs.
	 */
	public void setHandler(Handler handler){
		
		mHandler=handler;
	}

	/**
	 * Builds a message carrying the given what code, with the text stored under MESSAGE_DETAIL,
	 * and posts it to the handler.
	 */
	private void sendMessage(String message, int whatMsg) {

		Message msg = mHandler.obtainMessage(whatMsg);
		Bundle b = new Bundle();
		b.putString(FPS.MESSAGE_DETAIL, message);
		msg.setData(b);
		mHandler.sendMessage(msg);
   }
	
	
	
	
	/**
	 * This Method Verifies the given Fingerprint template against captured fingerprint
	 * @param  byte []
	 * @return boolean
	 *
	**/
	public boolean verifyWithImageCompressed(byte[] template) {

		resetReturnCodes();
		localDeviceHandler.clearBuffer();
		
		try {
     			if (null == template) {
				LogMsg.addLog("Data is null");
				returnCode = VERIFY_FAILED;
				return false;
			}
	
			Vector v = new Vector();
			v.addElement(template);
			// Neither verify variant sets FPCommands.isCompresses, so the flag keeps the value
			// left by the last capture call.
			byte[] response = sagem.verifyFp(v);
			if ( null == response) {
				returnMsg.addElement("Verify FPS Failed, Failed to get FP from IMPRESS");
				returnCode = VERIFY_FAILED;
				return false;
			}
			
			delay(1000);
			boolean fpv = false;
			if (response.length > 4) {
				fpv = (response[4] == 1);
			}

			if (fpv) {

				LogMsg.addLog("Verify FPS Success");
				returnMsg.addElement("Verify FPS with image compressed Success");
	            returnCode = VERIFY_SUCCESSFUL;

				return true;
			} else {
				LogMsg.addLog("Verify FPS Failed");
				returnMsg.addElement("Verify FPS with image compressed  Failed");
				returnCode = VERIFY_FAILED;
				return false;
			}

		} catch (Exception e) {
			LogMsg.addLog("" + e);
			returnCode = FAILED;
			returnMsg.addElement("Exception in verify");
			return false;
		}
	}

	/**
	 * This Method Verifies the given Fingerprint template against captured fingerprint
	 * @param  byte []
	 * @return boolean
	 *
	 **/
	public boolean verifyWithImageUncompressed(byte[] template) {

		localDeviceHandler.clearBuffer();
		resetReturnCodes();
		
		try {

			// A null template fails here with VERIFY_FAILED and no message added.
			if (null == template) {
				returnCode = VERIFY_FAILED;
				return false;
			}

			Vector v = new Vector();
			v.addElement(template);
			byte[] response = sagem.verifyFp(v);
			if ( null == response) {
				returnMsg.addElement("Verify FPS Failed, Failed to get FP from IMPRESS");
				returnCode = VERIFY_FAILED;
				return false;
			}
			delay(1000);
			boolean fpv = false;
			if (response.length > 4) {
				fpv = (response[4] == 1);
			}

			if (fpv) {
				
				LogMsg.addLog("Verify FPS Success");
				returnMsg.addElement("Verify FPS with image uncompressed Success");
				returnCode = VERIFY_SUCCESSFUL;
				return true;
			} else {
				LogMsg.addLog("Verify FPS Failed");
				returnMsg.addElement("Verify FPS with image uncompressed Failed");
				returnCode = VERIFY_FAILED;
				return false;
			}

		} catch (Exception e) {			
			LogMsg.addLog("" + e);
			returnCode = FAILED;
			returnMsg.addElement("Exception in verify");
			return false;
		}
	}

	/**
	 * Match the Captured Template with the Given Reference Templates
	 * @param  byte[] capturedFP, Vector templates
	 * @return int
	 */
	public int  matchFP(byte [] capturedFP, Vector<byte [] > templates) {

		resetReturnCodes();

		localDeviceHandler.clearBuffer();

		// The 1 to 20 count includes null entries; for example, 3 entries with one null pass this
		// check and then send 2 templates.
		if ( templates == null || templates.size() <1 || templates.size() > 20) {
			
			returnMsg.addElement("templates have to be > 0 and <= 20");
			returnCode = INVALID_NO_OF_TEMPLATES ;
			return -1;

		} else {

			
			int referenceTemplateNo = templates.size();
			
			Vector<byte []>finalTemplates = new Vector<byte []>();
			
			// Drops null entries while keeping order; if every entry is null, an empty vector and
			// a count of 0 reach verifyMatch.
			for (int i=0; i<referenceTemplateNo; i++){
				
				if ( null != templates.elementAt(i) ) {
					finalTemplates.addElement(templates.elementAt(i));
				}
				
			}
			
			if ( null == capturedFP ) {
				returnCode = FAILED;
				LogMsg.addLog("verify Operation incomplete");
				returnMsg.addElement("verify Operation incomplete");	
				return -1;
			}
			
			// The branches below read a positive result as a match, 0 as no match, -1 as an
			// invalid response and -2 as an incomplete operation.
			int ret = sagem.verifyMatch(capturedFP, finalTemplates, finalTemplates.size() );

			if (ret  > 0) {
				returnCode = NO_ERROR;
				LogMsg.addLog("verify Success");
				returnMsg.addElement("verify Success");
			} else if (ret == 0) {
				returnCode = NO_MATCH_FOUND;
				LogMsg.addLog("No Match found");
				returnMsg.addElement("No Match found");
			} else if ( ret == -1) {
				returnCode = VERIFY_INVALID_RESPONSE;
				LogMsg.addLog("Invalid Response for Verify Operation");
				returnMsg.addElement("Invalid Response for Verify Operation");
			} else if ( ret == -2) {
				returnCode = FAILED;
				LogMsg.addLog("verify Operation incomplete");
				returnMsg.addElement("verify Operation incomplete");
				ret = -1;
			}

			return ret;
						
		}

	}

	/**
	 * Match the Captured Template with the Given Template
	 * @param  byte[] capturedFP, Vector templates
	 * @return int
	 */
	public int  matchFPTemplate(byte [] capturedFP, Vector<byte [] > templates) {

		// Follows the same steps as matchFP and returns the same values.
		resetReturnCodes();

		localDeviceHandler.clearBuffer();

		if ( templates == null || templates.size() <1 || templates.size() > 20) {
			
			returnMsg.addElement("templates have to be > 0 and <= 20");
			returnCode = INVALID_NO_OF_TEMPLATES ;
			return -1;

		} else {

			
			int referenceTemplateNo = templates.size();
			
			Vector<byte []>finalTemplates = new Vector<byte []>();
			
			for (int i=0; i<referenceTemplateNo; i++){
				
				if ( null != templates.elementAt(i) ) {
					finalTemplates.addElement(templates.elementAt(i));
				}
				
			}
			
			if ( null == capturedFP ) {
				returnCode = FAILED;
				LogMsg.addLog("verify Operation incomplete");
				returnMsg.addElement("verify Operation incomplete");	
				return -1;
			}
			
			// As in matchFP, the filtered list and its size are passed, and a result of -2 is
			// returned as -1 with FAILED.
			int ret = sagem.verifyMatch(capturedFP, finalTemplates, finalTemplates.size() );

			if (ret  > 0) {
				returnCode = NO_ERROR;
				LogMsg.addLog("verify Success");
				returnMsg.addElement("verify Success");
			} else if (ret == 0) {
				returnCode = NO_MATCH_FOUND;
				LogMsg.addLog("No Match found");
				returnMsg.addElement("No Match found");
			} else if ( ret == -1) {
				returnCode = VERIFY_INVALID_RESPONSE;
				LogMsg.addLog("Invalid Response for Verify Operation");
				returnMsg.addElement("Invalid Response for Verify Operation");
			} else if ( ret == -2) {
				returnCode = FAILED;
				LogMsg.addLog("verify Operation incomplete");
				returnMsg.addElement("verify Operation incomplete");
				ret = -1;
			}

			return ret;
						
		}

	}

	/**
	 * This Method exits from FPS Mode in IMPRESS reader
	 * @return boolean
	 */
	public boolean exitFPSMode() {

		resetReturnCodes();

		// The reply is not examined, so the method reports success and returns true whenever send
		// returns normally.
		localDeviceHandler.send(
				HexString.hexToBuffer("8ac992045f"),
				(byte) 0x00, false);

		LogMsg.addLog("Exit from FPS Mode Success");
		returnMsg.addElement("Exit from FPS Mode Success");
		return true;

	} 

	/**
	 * This Method returns the raw fingerprint image from the IMPRESS reader
	 * @return byte [], the raw image or null on failure
	 */

	public byte [] getRawImage() {
 		
 		byte[] imageData = null;
 		
		try {

			// Does not reset returnCode or the messages or clear the buffer, so an error here is
			// added to the state left by the previous call.
			imageData = sagem.getRawImage();
			
     	}catch (Exception e) {
 			 
 			 LogMsg.addLog("Exception is " + e);
 			 returnMsg.addElement("Exception in getRawImage " + e);
 			returnCode = FAILED;	
 	 
 	 	       }
 			return imageData;	
 	 
       }

	/*Function to return the quality of the Fingerprint image*/
	public  int getTemplateQuality() {  
		  return quality;
		  }
	 
	/*Function to convert  a binary  image to Bitmap file*/
	
	public Bitmap getBitmapImage() {

		Bitmap bmp = null;
		try {

			// Like getRawImage, keeps earlier messages; on a normal return it sets
			// CONVERTBITMAP_SUCCESS or CONVERTBITMAP_FAILED, depending on whether a bitmap came
			// back.
			bmp = sagem.getBitmapImage();

			if (bmp != null) {

				returnMsg.addElement("Convert Raw to Btmap Success");
				returnCode = CONVERTBITMAP_SUCCESS;
				
			} else {
				returnMsg.addElement("Convert Raw to Btmap Failed");
				returnCode = CONVERTBITMAP_FAILED;
			}
			
		} catch (Exception e) {
			LogMsg.addLog("Exception is " + e);
			returnMsg.addElement("Exception in getBitmapImage " + e);
			returnCode = FAILED;
			return null;
		}
		
		return bmp;

	}

	/**
	 * An interrupt sets returnCode to FAILED.
	 */
	private void delay(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			returnCode = FAILED;
		}
	}

}
