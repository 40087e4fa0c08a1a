/*
 * Checks that one addLog call both appends to the in-memory log, which getLogMsg returns behind a
 * "\n Log :" prefix, and writes the bare text plus a newline to Log.txt, and that clearLogMsg
 * empties the in-memory log.
 */
package com.dk.android.impress;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * L1: the log, in memory and in Log.txt on external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class LogMsgTest {

	@Test
	public void logsToMemoryAndFile() throws Exception {
		LogMsg.createFileLog();
		LogMsg.clearLogMsg();
		LogMsg.addLog("card read");
		assertEquals("\n Log :card read", LogMsg.getLogMsg());
		File log = new File(Environment.getExternalStorageDirectory(), "Log.txt");
		assertEquals("card read\n", new String(Files.readAllBytes(log.toPath())));

		LogMsg.clearLogMsg();
		assertEquals("", LogMsg.getLogMsg());
	}
}
