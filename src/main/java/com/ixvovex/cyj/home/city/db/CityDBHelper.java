/*
 * Opens the local city.db database and creates the citylist_table table for city records on first
 * use.
 */
package com.ixvovex.cyj.home.city.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地城市表 citylist_table
 */
public class CityDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "city.db";
	private static final int DB_VERSION = 1;

	public CityDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; ishot is the one integer column and
		// there is no key, so duplicate rows are allowed.
		db.execSQL("create table citylist_table (ids text, city_name text, abc text, pinyin text, pinyinfirst text, ishot integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
