package com.evteria.FileExpress.ui;

import android.os.Handler;

/**
 * The thread on which the file page's record observers hear of changes (its main thread).
 */
final class FileUpdateHandler extends Handler {

	FileUpdateHandler(TransFileListPage page) {
	}
}
