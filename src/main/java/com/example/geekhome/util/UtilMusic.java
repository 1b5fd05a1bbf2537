/*
 * Resets the given MediaPlayer, loads the path or URL, prepares it synchronously and starts
 * playback; failures are printed, and the same player is returned.
 */
package com.example.geekhome.util;

import android.media.MediaPlayer;

public class UtilMusic {


	public static MediaPlayer playMusic(String url , MediaPlayer myMediaPlayer){
		try {
			System.out.println(url+"==path");
			myMediaPlayer.reset();
			myMediaPlayer.setDataSource(url);
			myMediaPlayer.prepare();
			myMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myMediaPlayer;
	}
}
