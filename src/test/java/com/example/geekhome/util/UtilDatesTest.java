/*
 * Checks the frames UtilDates builds in its static BY buffer. Because BY keeps its bytes between
 * calls, each test first resets it with setOffFrame or setBaseFrame.
 */
package com.example.geekhome.util;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class UtilDatesTest {
	/**
	 * Narrows int literals to bytes so that values above 127, such as 0xFA, can be written
	 * unsigned.
	 */
	private static byte[] frame(int... values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	@Test
	public void bothLidsOpenSetBothFlags() {
		UtilDates.setOffFrame();
		UtilDates.changeDoubleOpen(3, 5);
		assertArrayEquals(frame(0xFA, 3, 1, 5, 1, 2, 0, 0), Arrays.copyOf(UtilDates.BY, 8));
	}

	@Test
	public void framesCarryTheirCrc() {
		UtilDates.setBaseFrame();
		assertArrayEquals(frame(0xFA, 0, 0, 1, 1, 1, 0, 0, 0x62), UtilDates.setDate8());
		UtilDates.setOffFrame();
		assertArrayEquals(frame(0xFA, 0, 0, 0, 0, 2, 0, 0, 0xC4), UtilDates.setDate8());
		UtilDates.six();
		assertArrayEquals(frame(0xFA, 7, 1, 7, 1, 1, 0, 0, 0x7A), UtilDates.BY);
	}
}
