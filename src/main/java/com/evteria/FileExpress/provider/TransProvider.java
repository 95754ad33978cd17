/*
 * Stores the app's records in one SQLite database and serves them through the content resolver.
 * Each URI of the authority names one table by its path, and table() resolves it through the
 * matcher. query, insert, update and delete run the caller's selection on that table, and every
 * write notifies the URI so cursors from query, which watch it, reload. str and num read a named
 * column of the current row for the DAO classes.
 */
package com.evteria.FileExpress.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the users, transfers and per-file statuses tables of one database; every write notifies
 * its URI.
 */
public class TransProvider extends ContentProvider {

	static final String AUTHORITY = "com.kuaichuandashi22.provider";
	private static final String[] TABLES = { "users", "transfers", "statuses" };
	/**
	 * Match codes are indexes into TABLES, so table() can return TABLES[code]; adding a table only
	 * takes a new name in the array.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < TABLES.length; i++)
			MATCHER.addURI(AUTHORITY, TABLES[i], i);
	}
	private SQLiteOpenHelper helper;

	static Uri uri(String table) {
		return Uri.parse("content://" + AUTHORITY + "/" + table);
	}

	static String str(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	static long num(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(column));
	}

	private static String table(Uri uri) {
		int code = MATCHER.match(uri);
		// UriMatcher answers NO_MATCH (-1) for any other path, including a table path with a row
		// id appended.
		if (code < 0)
			throw new IllegalArgumentException("Unknown URI " + uri);
		return TABLES[code];
	}

	@Override
	public boolean onCreate() {
		helper = new DbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		// Ties the cursor to the URI, so the notifyChange of a later write to that table reloads
		// it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private static final class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			// Version 1; onCreate runs only when records.db does not exist yet.
			super(context, "records.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Shared prefix: each table's autoincrement _id, which UserColumns reads back as
			// UserData.id.
			String id = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
			// imei is UNIQUE, so a second insert of the same device fails; known devices are
			// rewritten through UserColumns.update.
			db.execSQL("CREATE TABLE users (" + id + "name TEXT, device TEXT, imei TEXT UNIQUE, mac TEXT, phone TEXT, "
					+ "email TEXT, photo TEXT, head_time INTEGER, ip TEXT, connect_count INTEGER, online INTEGER)");
			// read, highlight and past_due start at 0, which is why TransItemDao.insert leaves
			// them out.
			db.execSQL("CREATE TABLE transfers (" + id + "msg_id TEXT, type INTEGER, status INTEGER, imei TEXT, folder TEXT, "
					+ "file_names TEXT, total_size INTEGER, transfer_size INTEGER, read INTEGER DEFAULT 0, "
					+ "highlight INTEGER DEFAULT 0, past_due INTEGER DEFAULT 0, date INTEGER)");
			db.execSQL("CREATE TABLE statuses (" + id + "msg_id TEXT, cur_file TEXT, cur_file_total_size INTEGER, "
					+ "cur_file_transfer_size INTEGER, total_size INTEGER, transfer_size INTEGER, status INTEGER, date INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
