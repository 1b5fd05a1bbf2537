/*
 * Keeps two static lists shared across the process, both created empty when the class loads.
 */
package com.example.geekhome.util;

import com.example.geekhome.been.GeekBeen;

import java.util.ArrayList;

public class ContestData {
	public static ArrayList<String> lists = new ArrayList<String>();
	public static ArrayList<GeekBeen> geekBeenlist=new ArrayList<GeekBeen>();
}
