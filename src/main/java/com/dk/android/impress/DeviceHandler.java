package com.dk.android.impress;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

/**
 * 
 * This interface specifies methods which are necessary to communicate with
 * reader.
 */
public interface DeviceHandler {

	/**
	 * Sets the handler to handles the events of command responses received from reader.
	 * @param handler
	 */
	public void setHandler(Handler handler);
	
	public void receive();
	
	/**
	 * The only receive overload that declares a checked exception, so its callers must handle
	 * Exception.
	 */
	public byte[] receive(byte startCharacter, byte endcharacter) throws Exception;

	public byte[] receiveACKrNACK();

	public byte[] receive(int connectionID);
	
	public byte[] send(byte[] sendData, byte terminatorReq,
			   boolean isEcho);

	public byte[] send(byte[] sendData, byte terminatorReq,
			   boolean isEcho, boolean isCard);

	public void clearBuffer();
	
	public String checkBatteryStatus();
	
	public String detectPeripherals();
	
	public void stopRecieve();
	
	public void magStopReceive();
	
	/**
	 * Unlike the other methods here, cleanUp may throw IOException.
	 */
	public int cleanUp() throws IOException;
	
	public int receiveMagneticStripData(StringBuffer stripBuffer);
	
	public boolean reset();
	
	public Context getContext();
	
	public byte[] receiveOnce();
}
