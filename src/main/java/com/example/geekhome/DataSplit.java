/*
 * Stores two kinds of records in one SQLite database: mode records, and music entries with url,
 * title and a code flag. A mode record holds four data values, a name, two date strings and two
 * model flags. Readers open the database, walk a cursor into fresh bean objects and close the
 * database before returning; writers map bean fields to column names through ContentValues.
 * Filtered queries treat the string "1" in code or model2 as the selected state. Moving to a new
 * schema version drops both tables and recreates them, so an upgrade discards all stored rows.
 */
package com.example.geekhome;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.geekhome.been.HistoryPojo;
import com.example.geekhome.been.Mode;
import com.example.geekhome.been.Musicbeen;

import java.util.ArrayList;
import java.util.List;

public class DataSplit extends SQLiteOpenHelper {
	/**
	 * Table names are shared by onCreate, onUpgrade and the queries: MODE_TABLE holds mode
	 * records, MUSIC_TABLE the music list.
	 */
	private static String MODE_TABLE = "mydb";
	private static String MUSIC_TABLE = "mymusic";

	public DataSplit(Context context) {
		// Database file "Solong_db" at version 2; raising this number makes onUpgrade run on
		// existing installs.
		super(context, "Solong_db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// data1 to data4 hold the four values of a mode record; model2 is the flag that likedata
		// filters on.
		String create = "create table " + MODE_TABLE + " (_id integer primary key autoincrement, " + "data1 text, "
				+ "data2 text, " + "data3 text, " + "data4 text, " + "myname text, " + "date1 text, " + "date2 text, "
				+ "model1 text," + " model2 text)";
		String creates = "create table " + MUSIC_TABLE + "(_id integer primary key autoincrement, " + "url text, "
				+ "title text, " + "code text)";
		db.execSQL(create);
		db.execSQL(creates);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops both tables whatever oldVersion is and rebuilds them through onCreate, so existing
		// rows are lost.
		String create = "drop table if exists " + MODE_TABLE;
		String creates = "drop table if exists " + MUSIC_TABLE;
		db.execSQL(create);
		db.execSQL(creates);
		onCreate(db);
	}

	/**
	 * Returns every music row in table order; an empty table yields an empty list.
	 */
	public ArrayList<Musicbeen> querymusic() {
		ArrayList<Musicbeen> musiclist = new ArrayList<Musicbeen>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cs = db.query(MUSIC_TABLE, null, null, null, null, null, null);
		while (cs.moveToNext()) {
			Musicbeen musicbeen = new Musicbeen();
			musicbeen.setUrl(cs.getString(cs.getColumnIndex("url")));
			musicbeen.setTitle(cs.getString(cs.getColumnIndex("title")));
			musicbeen.setCode(cs.getString(cs.getColumnIndex("code")));
			musiclist.add(musicbeen);
		}
		db.close();
		return musiclist;
	}
	
	public ArrayList<Musicbeen> querymusics() {
		ArrayList<Musicbeen> musiclist = new ArrayList<Musicbeen>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Only rows whose code is the string "1" are returned; musicUpdate sets and deletmusic
		// matches the same code column.
		Cursor cs = db.query(MUSIC_TABLE, new String[]{"url","title","code"}, "code=?", new String[]{"1"}, null, null,	null);
		while (cs.moveToNext()) {
			Musicbeen musicbeen = new Musicbeen();
			musicbeen.setUrl(cs.getString(cs.getColumnIndex("url")));
			musicbeen.setTitle(cs.getString(cs.getColumnIndex("title")));
			musicbeen.setCode(cs.getString(cs.getColumnIndex("code")));
			musiclist.add(musicbeen);
		}
		db.close();
		cs.close();
		return musiclist;
	}

	/**
	 * Inserts each bean as a new row; there is no uniqueness constraint on url or title, so
	 * passing the same list twice stores duplicates. db.insert returns -1 for a row that fails,
	 * and that value is only printed.
	 */
	public void inserts(ArrayList<Musicbeen> musiclist) {
		SQLiteDatabase db = this.getWritableDatabase();
		Musicbeen musicbeen;
		for (int i = 0; i < musiclist.size(); i++) {
			musicbeen = musiclist.get(i);
			String url = musicbeen.getUrl();
			System.out.println(url + "ddddddddddddddddddddd");
			ContentValues vc = new ContentValues();
			vc.put("url", musicbeen.getUrl());
			vc.put("title", musicbeen.getTitle());
			vc.put("code", musicbeen.getCode());
			long insert = db.insert(MUSIC_TABLE, null, vc);
			System.out.println(insert + "ddddddddddddddddddddd");
		}
		db.close();
	}

	/**
	 * Removes every music row with the given code and returns how many were removed, 0 if none
	 * matched.
	 */
	public int deletmusic(String code) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(MUSIC_TABLE, "code=?", new String[] { code });
	}

	/**
	 * Every saved mode record, each HistoryPojo with its own list of the four data values.
	 */
	public ArrayList<HistoryPojo> historydata() {
		ArrayList<HistoryPojo> historyPojo = new ArrayList<HistoryPojo>();
		HistoryPojo record;
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(MODE_TABLE, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			record = new HistoryPojo();
			// A new list per row keeps the records from sharing one data list.
			list = new ArrayList<String>();
			if (list.size() > 0) {
				list.clear();
			}
			list.add(cursor.getString(cursor.getColumnIndex("data1")));
			list.add(cursor.getString(cursor.getColumnIndex("data2")));
			list.add(cursor.getString(cursor.getColumnIndex("data3")));
			list.add(cursor.getString(cursor.getColumnIndex("data4")));
			record.setData(list);
			record.setName(cursor.getString(cursor.getColumnIndex("myname")));
			record.setDate(cursor.getString(cursor.getColumnIndex("date1")));
			record.setSettime(cursor.getString(cursor.getColumnIndex("date2")));
			historyPojo.add(record);
		}
		db.close();
		return historyPojo;
	}

	/**
	 * Liked records are those stored with model2 "1", read as in historydata.
	 */
	public ArrayList<HistoryPojo> likedata() {
		ArrayList<HistoryPojo> historyPojo = new ArrayList<HistoryPojo>();
		HistoryPojo record;
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Only the seven columns read below are selected; model1 and model2 are not loaded into
		// the records.
		Cursor cursor = db.query(MODE_TABLE, new String[] { "data1", "data2",
				"data3", "data4", "myname", "date1", "date2" }, "model2=?",
				new String[] { "1" }, null, null, null);
		while (cursor.moveToNext()) {
			record = new HistoryPojo();
			list = new ArrayList<String>();
			if (list.size() > 0) {
				list.clear();
			}
			list.add(cursor.getString(cursor.getColumnIndex("data1")));
			list.add(cursor.getString(cursor.getColumnIndex("data2")));
			list.add(cursor.getString(cursor.getColumnIndex("data3")));
			list.add(cursor.getString(cursor.getColumnIndex("data4")));
			record.setData(list);
			record.setName(cursor.getString(cursor.getColumnIndex("myname")));
			record.setDate(cursor.getString(cursor.getColumnIndex("date1")));
			record.setSettime(cursor.getString(cursor.getColumnIndex("date2")));
			historyPojo.add(record);
		}
		db.close();
		cursor.close();
		return historyPojo;
	}

	/**
	 * Stores only the last HistoryPojo of the list, whose data must hold at least four values;
	 * model1 and model2 are written as given. Returns the new row id, 0 when the list is empty, or
	 * -1 if the insert fails.
	 */
	public long insert(ArrayList<HistoryPojo> list, String model1,
			String model2) {
		long insert = 0;
		System.out.println(list.size() + "========size()22222222222222222===========");
		if (list.size() > 0) {
			HistoryPojo record = list.get(list.size() - 1);
			List<String> data = record.getData();
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues vc = new ContentValues();
			vc.put("data1", data.get(0));
			vc.put("data2", data.get(1));
			vc.put("data3", data.get(2));
			vc.put("data4", data.get(3));
			vc.put("myname", record.getName());
			vc.put("date1", record.getDate());
			vc.put("date2", record.getSettime());
			vc.put("model1", model1);
			vc.put("model2", model2);
			insert = db.insert(MODE_TABLE, null, vc);
			db.close();
		}
		return insert;
	}

	/**
	 * Works like insert but takes the last Mode and splits its code; for example code "a,b,c,d"
	 * fills data1 to data4 with a, b, c and d. A code with fewer than four parts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public long inserts(ArrayList<Mode> list, String model1, String model2) {
		long insert = 0;
		System.out.println(list.size() + "========size()22222222222222222===========");
		if (list.size() > 0) {
			Mode mode = list.get(list.size() - 1);
			String code = mode.getCode();
			System.out.println("");
			// the code holds the four data values separated by commas
			String[] split = code.split(",");
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues vc = new ContentValues();
			vc.put("data1", split[0]);
			vc.put("data2", split[1]);
			vc.put("data3", split[2]);
			vc.put("data4", split[3]);
			vc.put("myname", mode.getModelName());
			vc.put("date1", mode.getCreateDate());
			vc.put("date2", mode.getRunTime());
			vc.put("model1", model1);
			vc.put("model2", model2);
			insert = db.insert(MODE_TABLE, null, vc);
			db.close();
		}
		return insert;
	}

	/**
	 * Deletes mode rows by date1, so every record with that date string is removed, liked or not;
	 * returns the count removed.
	 */
	public int Likedelete(String date) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(MODE_TABLE, "date1=?", new String[] { date });
	}

	/**
	 * Sets code on every music row with the given title; for example code "1" makes that title
	 * show up in querymusics.
	 */
	public void musicUpdate(String title, String code) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("code", code);
		String whereClause = "title=?";
		String[] whereArgs = { title };
		db.update(MUSIC_TABLE, values, whereClause, whereArgs);
		db.close();
	}
}
