package com.evteria.FileExpress.provider;

import android.net.Uri;

/** The users table, one row per known device keyed by imei. */
public final class UserUri {

	public static final Uri CONTENT_URI = TransProvider.uri("users");
}
