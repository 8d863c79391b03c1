/*
 * Opens the SQLite file logo.db at schema version 1; onCreate and onUpgrade are empty, so no
 * tables are created or migrated here.
 */
package com.xl.apps.logo.designer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * @category SQLite DB helper class
 * 
 */
public class DBManager extends SQLiteOpenHelper {
	public static final String DB_NAME = "logo.db";
	private static final int DATABASE_VERSION = 1;
	private static DBManager _dbManager;

	public static DBManager getInstance(Context context) {
		// Created lazily on the first call; later calls return the same helper and ignore their
		// context.
		if (_dbManager == null) {
			_dbManager = new DBManager(context);
		}
		return _dbManager;
	}

	private DBManager(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
