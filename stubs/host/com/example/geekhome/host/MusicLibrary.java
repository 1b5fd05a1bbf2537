/*
 * Stand-in for the phone's music library (Robolectric has no media store): the MediaStore audio
 * provider ("media") with a few songs, and MediaPlayer media info for their files so they play.
 */
package com.example.geekhome.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MusicLibrary extends ContentProvider {
	/** The songs: title, file, duration (ms). */
	public static final String[] TITLES = {"Morning Walk", "River Song", "Night Drive"};
	public static final String[] PATHS = {"/storage/emulated/0/Music/morning_walk.mp3",
			"/storage/emulated/0/Music/river_song.mp3", "/storage/emulated/0/Music/night_drive.mp3"};
	static final int[] DURATIONS = {182000, 215000, 241000};

	static void install() {
		Robolectric.buildContentProvider(MusicLibrary.class).create(MediaStore.AUTHORITY);
		for (int i = 0; i < PATHS.length; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATHS[i]), new ShadowMediaPlayer.MediaInfo(DURATIONS[i], 0));
		}
	}

	/**
	 * Unlike the real media provider, this ignores selection, selectionArgs and sortOrder: every
	 * audio query returns all three songs in array order.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection : new String[] {MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
		MatrixCursor cursor = new MatrixCursor(columns);
		if (!uri.getPathSegments().contains("audio")) {
			return cursor;
		}
		for (int i = 0; i < PATHS.length; i++) {
			Object[] row = new Object[columns.length];
			for (int c = 0; c < columns.length; c++) {
				switch (columns[c]) {
				case MediaStore.Audio.Media._ID: row[c] = i + 1; break;
				case MediaStore.Audio.Media.TITLE: row[c] = TITLES[i]; break;
				case MediaStore.Audio.Media.DATA: row[c] = PATHS[i]; break;
				case MediaStore.Audio.Media.DURATION: row[c] = DURATIONS[i]; break;
				default: row[c] = null;
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Returns null without storing anything, whereas the real provider inserts the row and returns
	 * its uri.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
