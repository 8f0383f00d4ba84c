/*
 * SQLite cursor factory whose newCursor returns null for every query, ignoring all four arguments;
 * it holds no state.
 */
package com.evsavo.util.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class DBCursorFactory implements SQLiteDatabase.CursorFactory {

	public DBCursorFactory() {
	}

	public Cursor newCursor(SQLiteDatabase sqlitedatabase,
			SQLiteCursorDriver sqlitecursordriver, String s,
			SQLiteQuery sqlitequery) {
		return null;
	}

}
