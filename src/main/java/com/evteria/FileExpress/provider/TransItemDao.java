package com.evteria.FileExpress.provider;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import unnamed.TransItem;

import static com.evteria.FileExpress.provider.TransProvider.num;
import static com.evteria.FileExpress.provider.TransProvider.str;

/**
 * The transfers table: one row per message (type 0 receive, 1 send; status codes 1 to 10),
 * keyed by msg_id.
 */
public final class TransItemDao {

	public static final String[] PROJECTION = { "_id", "msg_id", "type", "status", "imei", "folder", "file_names",
			"total_size", "transfer_size", "read", "highlight", "past_due", "date" };
	/** A status that can no longer go on after a stop, and the one it ends in: waiting ones are cancelled, running ones failed. */
	private static final int[][] STOPPED = { { 1, 3 }, { 2, 4 }, { 6, 8 }, { 7, 9 } };
	/** Progress saved by saveProgress, written by flush. */
	private static final ArrayList<ContentProviderOperation> pending = new ArrayList<ContentProviderOperation>();

	/** A new unread row dated now. */
	public static void insert(Context context, int type, int status, String imei, String folder, String fileNames,
			long totalSize, String msgId) {
		ContentValues values = new ContentValues();
		values.put("msg_id", msgId);
		values.put("type", type);
		values.put("status", status);
		values.put("imei", imei);
		values.put("folder", folder);
		values.put("file_names", fileNames);
		values.put("total_size", totalSize);
		values.put("date", System.currentTimeMillis());
		context.getContentResolver().insert(TransUri.CONTENT_URI, values);
	}

	private static void update(Context context, String column, String value, ContentValues values) {
		context.getContentResolver().update(TransUri.CONTENT_URI, values, column + "=?", new String[] { value });
	}

	private static ContentValues value(String column, int value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return values;
	}

	private static ContentValues progress(int status, long totalSize, long transferSize) {
		ContentValues values = value("status", status);
		values.put("total_size", totalSize);
		values.put("transfer_size", transferSize);
		return values;
	}

	public static void updateStatus(Context context, String msgId, int status) {
		update(context, "msg_id", msgId, value("status", status));
	}

	public static void updateStatus(Context context, String msgId, int status, long transferSize, long totalSize) {
		updateProgress(context, msgId, status, totalSize, transferSize);
	}

	public static void updateProgress(Context context, String msgId, int status, long totalSize, long transferSize) {
		update(context, "msg_id", msgId, progress(status, totalSize, transferSize));
	}

	public static void updateProgressWithFiles(Context context, String msgId, int status, long totalSize,
			long transferSize, String fileNames) {
		ContentValues values = progress(status, totalSize, transferSize);
		values.put("file_names", fileNames);
		update(context, "msg_id", msgId, values);
	}

	/** highlight 1 draws the row dark. */
	public static void setHighlight(Context context, String msgId, int value) {
		update(context, "msg_id", msgId, value("highlight", value));
	}

	public static void setHighlightByImei(Context context, String imei, int value) {
		update(context, "imei", String.valueOf(imei), value("highlight", value));
	}

	/** The peer's transfers still waiting (1 wait receive, 6 wait send) are past due. */
	public static void handleUserOffline(Context context, String imei) {
		context.getContentResolver().update(TransUri.CONTENT_URI, value("past_due", 1), "imei=? AND status IN (1,6)",
				new String[] { String.valueOf(imei) });
	}

	public static void setRead(Context context, String msgId, int value) {
		update(context, "msg_id", msgId, value("read", value));
	}

	public static void saveProgress(Context context, String msgId, int status, long totalSize, long transferSize) {
		pending.add(ContentProviderOperation.newUpdate(TransUri.CONTENT_URI).withValues(progress(status, totalSize, transferSize))
				.withSelection("msg_id=?", new String[] { msgId }).build());
	}

	/** Writes the progress saved so far in one batch. */
	public static void flush(Context context) {
		try {
			context.getContentResolver().applyBatch(TransProvider.AUTHORITY, new ArrayList<ContentProviderOperation>(pending));
		} catch (Exception e) {
			e.printStackTrace();
		}
		pending.clear();
	}

	/** The transfer's row and its file statuses. */
	public static void deleteTransfer(Context context, String msgId) {
		context.getContentResolver().delete(TransUri.CONTENT_URI, "msg_id=?", new String[] { msgId });
		TStatusDao.deleteStatus(context, msgId);
	}

	/** At start, file statuses left waiting or running end as cancelled or failed. */
	public static void refreshStatus(Context context) {
		stop(context, StatusUri.CONTENT_URI);
	}

	/** At start, transfers left waiting or running end as cancelled or failed. */
	public static void refreshItems(Context context) {
		stop(context, TransUri.CONTENT_URI);
	}

	private static void stop(Context context, Uri uri) {
		for (int[] change : STOPPED)
			context.getContentResolver().update(uri, value("status", change[1]), "status=?",
					new String[] { String.valueOf(change[0]) });
	}

	public static TransItem readTransItem(Cursor cursor) {
		TransItem item = new TransItem();
		item.id = str(cursor, "msg_id");
		item.type = (int) num(cursor, "type");
		item.status = (int) num(cursor, "status");
		item.imei = str(cursor, "imei");
		item.filePath = str(cursor, "folder");
		item.fileNames = str(cursor, "file_names");
		item.totalSize = num(cursor, "total_size");
		item.transferSize = num(cursor, "transfer_size");
		item.highlight = (int) num(cursor, "highlight");
		item.pastDue = (int) num(cursor, "past_due");
		item.time = num(cursor, "date");
		return item;
	}
}
