/*
 * Keeps log lines in a static in-memory buffer and also writes each line to Log.txt in external
 * storage once createFileLog has opened it. Until createFileLog has run, addLog records nothing,
 * because that method is the only place filecreated becomes true.
 */
package com.dk.android.impress;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogMsg {
	
	private static StringBuffer logMsg = new StringBuffer();

	private static FileOutputStream outStream;
	private static boolean filecreated = false;
	
	public static void addLog ( String msg ) {
	
		if(filecreated)
		{
		// Each entry in memory is prefixed with a newline and " Log :"; the file copy gets a
		// trailing newline instead.
		logMsg.append("\n Log :");
		logMsg.append(msg);
		try {
			// the log file may have failed to open in createFileLog
			if (null != outStream) {  
				msg +=  "\n";		 				
                outStream.write(msg.getBytes());
	            outStream.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
		
	}

	public static void createFileLog()
	{
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		// Set before the file is opened, so if opening fails, addLog still fills the memory buffer
		// and skips the file write.
		filecreated = true;
		File file = new File(extStorageDirectory, "Log.txt");
		try {
			// Closes any stream from an earlier call; the new stream truncates Log.txt rather than
			// appending to it.
			if (null != outStream) {
				outStream.close();
			}
			outStream = new FileOutputStream(file);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getLogMsg(){
		
		return logMsg.toString();
		
	}
	
	public static void clearLogMsg (){
		
		logMsg = new StringBuffer();
		
	}
}
