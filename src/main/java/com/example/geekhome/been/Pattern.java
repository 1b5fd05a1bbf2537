/*
 * Process-wide static state: two HistoryPojo lists and an int, shared by all callers without
 * synchronization.
 */
package com.example.geekhome.been;

import java.util.ArrayList;

public class Pattern {

	public static ArrayList<HistoryPojo> histroylist =new ArrayList<HistoryPojo>();
	public static ArrayList<HistoryPojo> likelist = new ArrayList<HistoryPojo>();

	public static int setTime;

}
