package com.evteria.FileExpress.provider;

import android.net.Uri;

/** The per-file statuses table, rows keyed by message id and file. */
public final class StatusUri {

	public static final Uri CONTENT_URI = TransProvider.uri("statuses");
}
