/*
 * Opens the app's SQLite file, version 6, and on first use creates seven tables: four notification
 * tables, two tables with the same name, content, data, tag and orderNumber columns, and
 * user_gavetime for per-user morning and afternoon times. On a version bump, onUpgrade drops only
 * order_notifications and system_notification and then reruns onCreate, so those two are rebuilt
 * empty while the other five keep their rows.
 */
package com.android.foodmaterial.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	private final static String DATABASE_NAME = "notification.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an older file.
	 */
	private final static int DATABASE_VERSION = 6;
	/**
	 * Format template whose %s is replaced by a table name; "if exists" keeps the drop from
	 * failing when the table is absent.
	 */
	private final static String DROP_TABLE = "drop table if exists %s";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each CREATE uses IF NOT EXISTS, so onCreate can be rerun from onUpgrade without failing
		// on tables that already exist.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "sku_notification"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, skuid INTEGER, imageurl TEXT, desc TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "order_notification"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, orderNumber TEXT, desc TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "user_notification"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, state INTEGER, desc TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "activity_notification"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, activityUrl TEXT, desc TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "user_gavetime"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, userToken TEXT, time_am TEXT,time_pm TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "order_notifications"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, content TEXT, data TEXT, tag INTEGER,orderNumber TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "system_notification"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, content TEXT, data TEXT, tag INTEGER,orderNumber TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String DROP_TABLE_CRUISE_LINES = String.format(DROP_TABLE, "order_notifications");
		String DROP_TABLE_SHIPS = String.format(DROP_TABLE, "system_notification");
		db.execSQL(DROP_TABLE_CRUISE_LINES);
		db.execSQL(DROP_TABLE_SHIPS);
		// Recreates the two dropped tables; the untouched ones are skipped by IF NOT EXISTS.
		onCreate(db);
	}

}
