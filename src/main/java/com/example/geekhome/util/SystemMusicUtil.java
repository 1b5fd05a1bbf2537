package com.example.geekhome.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.example.geekhome.been.Musicbeen;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's own audio files from MediaStore, as Musicbeen (title and playable path).
 */
public class SystemMusicUtil {
	private static SystemMusicUtil instance;
	private Context context;

	private SystemMusicUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static SystemMusicUtil instance(Context context) {
		if (instance == null) {
			instance = new SystemMusicUtil(context);
		}
		return instance;
	}

	public List<Musicbeen> getSystemMusic() {
		List<Musicbeen> list = new ArrayList<Musicbeen>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA }, null, null, null);
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			Musicbeen music = new Musicbeen();
			music.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			music.setUrl(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
			list.add(music);
		}
		cursor.close();
		return list;
	}
}
