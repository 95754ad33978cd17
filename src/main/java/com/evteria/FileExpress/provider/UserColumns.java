package com.evteria.FileExpress.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.data.UserData;

import static com.evteria.FileExpress.provider.TransProvider.num;
import static com.evteria.FileExpress.provider.TransProvider.str;

/**
 * The users table: one row per device, keyed by imei; online holds UserData.exit (0 = online).
 */
public final class UserColumns {

	public static final String[] PROJECTION = { "_id", "name", "device", "imei", "mac", "phone", "email", "photo",
			"head_time", "ip", "connect_count", "online" };

	public static UserData fromCursor(Cursor cursor) {
		UserData user = new UserData();
		user.id = num(cursor, "_id");
		user.nickname = str(cursor, "name");
		user.device = str(cursor, "device");
		user.imei = str(cursor, "imei");
		user.mac = str(cursor, "mac");
		user.phone_number = str(cursor, "phone");
		user.email_address = str(cursor, "email");
		user.head_icon = str(cursor, "photo");
		user.head_timestamp = num(cursor, "head_time");
		user.ip_address = str(cursor, "ip");
		user.connect_count = (int) num(cursor, "connect_count");
		user.exit = (int) num(cursor, "online");
		return user;
	}

	/** The first user the where clause selects, null when none. */
	public static UserData findUser(Context context, String where) {
		return find(context, where, null);
	}

	public static UserData findByImei(Context context, String imei) {
		return find(context, "imei=?", new String[] { String.valueOf(imei) });
	}

	/** An address may have been used by several devices; an online one comes first. */
	public static UserData findByIp(Context context, String ip) {
		return find(context, "ip=?", new String[] { String.valueOf(ip) });
	}

	private static UserData find(Context context, String where, String[] args) {
		Cursor cursor = context.getContentResolver().query(UserUri.CONTENT_URI, PROJECTION, where, args, "online");
		if (cursor == null)
			return null;
		UserData user = cursor.moveToFirst() ? fromCursor(cursor) : null;
		cursor.close();
		return user;
	}

	public static void insert(Context context, UserData user) {
		context.getContentResolver().insert(UserUri.CONTENT_URI, values(user));
	}

	/** Overwrites the row of the user's imei with every field of the record. */
	public static void update(Context context, UserData user) {
		context.getContentResolver().update(UserUri.CONTENT_URI, values(user), "imei=?",
				new String[] { String.valueOf(user.imei) });
	}

	/** At start no peer is online yet: every user but this device is marked offline. */
	public static void refresh(Context context) {
		ContentValues values = new ContentValues();
		values.put("online", 1);
		context.getContentResolver().update(UserUri.CONTENT_URI, values, "imei!=?",
				new String[] { String.valueOf(PreferenceStore.getInstance(context).get("imei")) });
	}

	private static ContentValues values(UserData user) {
		ContentValues values = new ContentValues();
		values.put("name", user.nickname);
		values.put("device", user.device);
		values.put("imei", user.imei);
		values.put("mac", user.mac);
		values.put("phone", user.phone_number);
		values.put("email", user.email_address);
		values.put("photo", user.head_icon);
		values.put("head_time", user.head_timestamp);
		values.put("ip", user.ip_address);
		values.put("connect_count", user.connect_count);
		values.put("online", user.exit);
		return values;
	}
}
