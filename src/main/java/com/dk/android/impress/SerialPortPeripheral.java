package com.dk.android.impress;

import com.dk.android.impress.util.HexString;

import java.util.Vector;

public class SerialPortPeripheral {

	private DeviceHandler localDeviceHandler = null;
	private Vector returnMsg = new Vector();
	public int returnCode = 0;
	
	public static final int NO_ERROR                      = 0;
	public static final int SERIALPORT_MODE_FAILED        = 1;
	public static final int SERIALPORT_MODE_SUCCESS       = 2;
	public static final int DATA_SEND_SUCCESS             = 3;
	public static final int DATA_SEND_FAILED              = 4; 
	public static final int NO_SCANNER_DATA               = 5;
	public static final int SCANNER_READ_SUCCESS          = 6; 
	public static final int SCANNER_INCOMPLETE            = 7;
	
	// A free code to represent that the call has completed with an error but that there is no special error code defined for it.
	public static final int FAILED                        = 10;  

	
	public SerialPortPeripheral(DeviceHandler device)
	{
		localDeviceHandler = device;
	}
	
	/**
	 * Get the return code from the last function called
 	 */
	public int getReturnCode()
	{
		return returnCode;
	}
	
	/**
	 * Get a vector of message strings from the last function called
	 * @return Vector of message strings
	 */
	public Vector getReturnMsg()
	{
		return returnMsg;
	}	
	
	/**
	 * Every public operation calls this first, so the code and messages describe only the latest
	 * call. The same Vector is cleared, not replaced, so a reference already taken from
	 * getReturnMsg is emptied too.
	 */
	private void resetReturnCodes()
	{
		returnCode = 0;
		returnMsg.removeAllElements();
	}

    /**
     * Enter serial mode on the printer so you can send data.  <br>
     * 
     * @return true to indicate success; otherwise false indicates failure
     *      
     */			
    public boolean enterSerialPortMode()
   {
    	resetReturnCodes();
    	
    	// A null reply counts as a general failure. Otherwise only the first reply byte is
    	// checked, and 0x80 means success.
    	byte[] res = localDeviceHandler.send(HexString.hexToBuffer("8AC990045D"), (byte)1, false);
    	
		if (res == null) 
		{
			returnCode = FAILED;
			returnMsg.addElement("enterSerialPortMode Failed with General Error");
			return false;	 	    			
		}	
		else if (res[0] == (byte)0x80)
		{
			returnCode = SERIALPORT_MODE_SUCCESS;
			returnMsg.addElement("Enter SerialPort Mode Success");
			return true;
		}
		else
		{
			returnCode = SERIALPORT_MODE_FAILED;
			returnMsg.addElement("Enter SerialPort Mode Failed");
			return false;	 	    			
		}	
	}
    /**
	 * Send data to the connected serial port device<br>
	 * 	
	 * @param Data data to send to serial port device
	 * @return true to indicate success; otherwise false indicates failure
	 */			
	public boolean sendData(String Data)
	{		
		resetReturnCodes();
				
		// The text is converted to hex and back to bytes before sending. The reply is judged like
		// enterSerialPortMode's: null, then first byte 0x80.
		byte[] res =  localDeviceHandler.send(HexString.hexToBuffer(HexString.stringToHex(Data)), (byte)1, false);
    	
		if (res == null) 
		{
			returnCode = FAILED;
			returnMsg.addElement("sendData Failed with General Error");
			return false;	 	    			
		}	
		else if (res[0] == (byte)0x80)
		{
			returnCode = DATA_SEND_SUCCESS;
			returnMsg.addElement("Sending Data to Serial Port Success");
			return true;
		}
		else
		{
			returnCode = DATA_SEND_FAILED;
			returnMsg.addElement("Sending Data to Serial Port Failed");
			return false;	 	    			
		}	
	}
    /**
	 * Read data from the barcode scanner<br>
	 * 	
	 * @return the data read, or an empty string when the scanner sent nothing
	 */	
    public String scanBarCode()
   {
		resetReturnCodes();
		String readData = "";
		
		localDeviceHandler.clearBuffer();
		localDeviceHandler.receive();
		delay(1000);
		byte[] res = localDeviceHandler.receiveOnce();
		
		if (res == null || res.length == 0)
		{
			returnCode = NO_SCANNER_DATA;
			returnMsg.addElement("No Data from Scanner");
			return readData;
		}
		readData = new String(res);
		returnCode = SCANNER_READ_SUCCESS;
		returnMsg.addElement("Scanner Read Success");
		return readData;
	}  
	 /**
	 * Exit from serial mode on the printer<br>
	 * 
	 * @return true to indicate success; otherwise false indicates failure
	 *      
	 */
    public boolean exitSerialPortMode()
   {
    	resetReturnCodes();
    	
    	// Receiving is stopped before the exit command is sent.
    	localDeviceHandler.stopRecieve();
    	
    	byte[] res = localDeviceHandler.send(HexString.hexToBuffer("8ac992045f"), (byte)1, false);
    	
		if (res == null) 
		{
			returnCode = FAILED;
			returnMsg.addElement("exitSerialPortMode Failed with General Error");
			return false;	 	    			
		}	
		
		// Any non-null reply counts as success without checking its content, and returnCode stays
		// NO_ERROR from resetReturnCodes.
		returnMsg.addElement("Exit from SerialPort Mode Success");
		return true;
	}
	
	private void delay(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {}

	}
	
}
