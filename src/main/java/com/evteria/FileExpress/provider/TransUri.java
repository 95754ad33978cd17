package com.evteria.FileExpress.provider;

import android.net.Uri;

/** The transfers table, one row per message. */
public final class TransUri {

	public static final Uri CONTENT_URI = TransProvider.uri("transfers");
}
