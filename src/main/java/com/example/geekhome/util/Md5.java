/*
 * Computes MD5 digests as 32 lower-case hex characters from the string's bytes in the platform
 * default charset; doubleToMd5 hashes that hex text a second time.
 */
package com.example.geekhome.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5 {
	public static String doubleToMd5(String pwd) {
		return toMd5(toMd5(pwd));
	}

	public static String toMd5(String str) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes());
			byte[] md5Byte = md5.digest();
			String result = "";
			for (int i = 0; i < md5Byte.length; i++) {
				String temp = Integer.toHexString(0xff & md5Byte[i]);
				// Pads one-digit values, so byte 0x0A gives "0a" and every byte adds exactly two
				// characters.
				if (temp.length() == 1) {
					result += "0" + temp;
				} else {
					result += temp;
				}
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

}
