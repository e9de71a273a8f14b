/*
 * SQLite helper for the "aapkadriver" database, holding a single user table of name, email and
 * uid. addUser stores the user after a successful login, getUserDetails reads the first row back
 * into a map keyed by the column names, and deleteUsers removes every row.
 */
package com.pelvovik.aapkadriver.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

/**
 * Keeps the logged-in user in a one-row table.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

	private static final String TAG = SQLiteHandler.class.getSimpleName();

	/**
	 * Raising this number makes onUpgrade drop and recreate the table, which discards the stored
	 * user.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "aapkadriver";
	private static final String TABLE_USER = "user";

	private static final String KEY_NAME = "name";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_UID = "uid";

	public SQLiteHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is an INTEGER PRIMARY KEY that addUser never sets, so SQLite assigns it on each
		// insert.
		db.execSQL("CREATE TABLE " + TABLE_USER + " (id INTEGER PRIMARY KEY, "
				+ KEY_NAME + " TEXT, " + KEY_EMAIL + " TEXT, " + KEY_UID + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration: old rows are dropped, not copied.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		onCreate(db);
	}

	public void addUser(String name, String email, String uid) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_EMAIL, email);
		values.put(KEY_UID, uid);
		// insert returns the new row id, or -1 on failure; the id is only logged.
		long id = getWritableDatabase().insert(TABLE_USER, null, values);
		Log.d(TAG, "New user inserted into sqlite: " + id);
	}

	/**
	 * The stored user's name, email and uid; empty when nobody is logged in.
	 */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		// The column order here fixes the indexes 0, 1 and 2 read below.
		Cursor cursor = getReadableDatabase().query(TABLE_USER,
				new String[] { KEY_NAME, KEY_EMAIL, KEY_UID }, null, null, null, null, null);
		// An empty table makes moveToFirst false and leaves the map without any key, which callers
		// read as nobody logged in.
		if (cursor.moveToFirst()) {
			user.put(KEY_NAME, cursor.getString(0));
			user.put(KEY_EMAIL, cursor.getString(1));
			user.put(KEY_UID, cursor.getString(2));
		}
		cursor.close();
		return user;
	}

	public void deleteUsers() {
		// A null where clause deletes every row.
		getWritableDatabase().delete(TABLE_USER, null, null);
		Log.d(TAG, "Deleted all user info from sqlite");
	}
}
