package com.evteria.FileExpress.ui;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name, ignoring case; the null parent entry comes first.
 */
final class FileNameComparator implements Comparator {

	FileNameComparator(FileTransferActivity activity) {
	}

	@Override
	public final int compare(Object a, Object b) {
		if (a == null || b == null)
			return a == b ? 0 : a == null ? -1 : 1;
		return ((File) a).getName().compareToIgnoreCase(((File) b).getName());
	}
}
