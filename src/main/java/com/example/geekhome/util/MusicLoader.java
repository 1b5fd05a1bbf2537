package com.example.geekhome.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's own audio files from MediaStore, as MusicInfo (title and playable path).
 */
public class MusicLoader {
	private static MusicLoader instance;
	private ContentResolver resolver;

	private MusicLoader(ContentResolver resolver) {
		this.resolver = resolver;
	}

	public static MusicLoader instance(ContentResolver resolver) {
		if (instance == null) {
			instance = new MusicLoader(resolver);
		}
		return instance;
	}

	public List<MusicInfo> getMusicList() {
		List<MusicInfo> list = new ArrayList<MusicInfo>();
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA }, null, null, null);
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			list.add(new MusicInfo(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
					cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))));
		}
		cursor.close();
		return list;
	}

	/** One audio file: its title and path. */
	public static class MusicInfo {
		private String title;
		private String url;

		public MusicInfo(String title, String url) {
			this.title = title;
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
