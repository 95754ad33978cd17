/*
 * Maps TStatusData to and from rows of the statuses table through the content resolver. insert
 * writes a full row stamped with the current time, updateStatus rewrites the status and totals on
 * all rows sharing a msg_id, and deleteStatus drops those rows. readStatus turns the cursor's
 * current row back into a TStatusData and leaves the date column unread.
 */
package com.evteria.FileExpress.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evteria.FileExpress.data.TStatusData;

import static com.evteria.FileExpress.provider.TransProvider.num;
import static com.evteria.FileExpress.provider.TransProvider.str;

/**
 * The statuses table: one row per file of a message, keyed by msg_id (TStatusData.id).
 */
public final class TStatusDao {

	/**
	 * Every column of the statuses table; readStatus needs the seven it reads, since str and num
	 * throw when a column is missing from the cursor.
	 */
	public static final String[] PROJECTION = { "_id", "msg_id", "cur_file", "cur_file_total_size",
			"cur_file_transfer_size", "total_size", "transfer_size", "status", "date" };

	/** A new row dated now. */
	public static void insert(Context context, TStatusData data) {
		ContentValues values = new ContentValues();
		values.put("msg_id", data.id);
		values.put("cur_file", data.cur_file);
		values.put("cur_file_total_size", data.cur_file_total_size);
		values.put("cur_file_transfer_size", data.cur_file_transfer_size);
		values.put("total_size", data.total_size);
		values.put("transfer_size", data.transfer_size);
		values.put("status", data.status);
		// The date is stamped here, so TStatusData itself carries no time.
		values.put("date", System.currentTimeMillis());
		context.getContentResolver().insert(StatusUri.CONTENT_URI, values);
	}

	/**
	 * Same as insert, so each call adds a row: saving one message twice leaves two rows under its
	 * msg_id.
	 */
	public static void saveStatus(Context context, TStatusData data) {
		insert(context, data);
	}

	/** The message's status and totals go to every file row of the message. */
	public static void updateStatus(Context context, TStatusData data) {
		ContentValues values = new ContentValues();
		values.put("status", data.status);
		values.put("total_size", data.total_size);
		values.put("transfer_size", data.transfer_size);
		// The per-file columns, cur_file and its two sizes, keep whatever each row held.
		context.getContentResolver().update(StatusUri.CONTENT_URI, values, "msg_id=?", new String[] { data.id });
	}

	public static void deleteStatus(Context context, String msgId) {
		context.getContentResolver().delete(StatusUri.CONTENT_URI, "msg_id=?", new String[] { msgId });
	}

	/**
	 * Reads the row the cursor is on; the caller positions the cursor and closes it.
	 */
	public static TStatusData readStatus(Cursor cursor) {
		TStatusData data = new TStatusData();
		data.id = str(cursor, "msg_id");
		data.cur_file = str(cursor, "cur_file");
		data.cur_file_total_size = num(cursor, "cur_file_total_size");
		data.cur_file_transfer_size = num(cursor, "cur_file_transfer_size");
		data.total_size = num(cursor, "total_size");
		data.transfer_size = num(cursor, "transfer_size");
		data.status = (int) num(cursor, "status");
		return data;
	}
}
