/*
 * Holds process-wide mutable static values, which start as null, zero or true.
 */
package com.example.geekhome.util;

public class Contents {
	public static String Address=null;
	public static int Dialgtime=0;
	public static Boolean buletooth=true;
	public static String devid=null;
	public static String devids=null;
	public static String AddressName=null;
}
