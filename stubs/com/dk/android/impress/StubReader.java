/*
 * Each receive, and each send whose terminatorReq is not 0, takes the next queued answer or null
 * when none is left, while receiveACKrNACK gives an empty array instead; receiveMagneticStripData
 * waits for a swipe or magStopReceive.
 */
package com.dk.android.impress;

import android.content.Context;
import android.os.Handler;

import java.util.Vector;

/**
 * Stands in for the reader device and its link. It plays back the answers its caller queued with
 * reply and swipe, and keeps every byte array the library sent.
 */
public class StubReader implements DeviceHandler {

	private Vector<byte[]> answers = new Vector<byte[]>();
	private Vector<byte[]> sent = new Vector<byte[]>();
	private Vector<Object[]> swipes = new Vector<Object[]>();
	private boolean magStopped = false;

	/**
	 * Queues the reader's answers, in order.
	 */
	public void reply(byte[]... queued) {
		for (byte[] answer : queued) {
			answers.addElement(answer);
		}
	}

	/**
	 * Every byte array passed to send, in order.
	 */
	public Vector<byte[]> getSent() {
		return sent;
	}

	/**
	 * Queues a card swipe: its track bytes and the LRC the reader reports for them.
	 */
	public synchronized void swipe(byte[] track, int lrc) {
		swipes.addElement(new Object[] { track, lrc });
		notifyAll();
	}

	private byte[] next() {
		return answers.isEmpty() ? null : answers.remove(0);
	}

	public void setHandler(Handler handler) {
	}

	public void receive() {
	}

	public byte[] receive(byte startCharacter, byte endcharacter) throws Exception {
		return next();
	}

	public byte[] receiveACKrNACK() {
		byte[] answer = next();
		return answer == null ? new byte[0] : answer;
	}

	public byte[] receive(int connectionID) {
		return next();
	}

	public byte[] send(byte[] sendData, byte terminatorReq, boolean isEcho) {
		sent.addElement(sendData);
		return terminatorReq == 0 ? null : next();
	}

	public byte[] send(byte[] sendData, byte terminatorReq, boolean isEcho, boolean isCard) {
		return send(sendData, terminatorReq, isEcho);
	}

	public void clearBuffer() {
	}

	public String checkBatteryStatus() {
		return null;
	}

	public String detectPeripherals() {
		return null;
	}

	public void stopRecieve() {
	}

	public synchronized void magStopReceive() {
		magStopped = true;
		notifyAll();
	}

	public int cleanUp() {
		return 0;
	}

	/**
	 * Appends the next swipe's bytes as chars 0 to 255 and returns its LRC; with no swipe queued
	 * it waits until magStopReceive, then returns -1.
	 */
	public synchronized int receiveMagneticStripData(StringBuffer stripBuffer) {
		while (swipes.isEmpty() && !magStopped) {
			try {
				wait();
			} catch (InterruptedException e) {
				return -1;
			}
		}
		if (swipes.isEmpty()) {
			magStopped = false;
			return -1;
		}
		Object[] swipe = swipes.remove(0);
		for (byte b : (byte[]) swipe[0]) {
			stripBuffer.append((char) (b & 0xFF));
		}
		return (Integer) swipe[1];
	}

	public boolean reset() {
		return false;
	}

	public Context getContext() {
		return null;
	}

	public byte[] receiveOnce() {
		return next();
	}
}
