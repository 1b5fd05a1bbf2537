package com.example.geekhome.util;

/**
 * CRC-8/MAXIM (reflected polynomial 0x8C, init 0, no final xor) over bytes 0..7 of a device frame.
 */
public class CRC8 {

	public static byte calcCrc8(byte[] data) {
		int crc = 0;
		for (int i = 0; i < 8; i++) {
			crc ^= data[i] & 0xFF;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
			}
		}
		return (byte) crc;
	}
}
