package com.evteria.FileExpress.ui;

import android.os.Handler;

/**
 * The thread on which TransItemObserver hears of record changes (the page's main thread).
 */
final class TransUpdateHandler extends Handler {

	TransUpdateHandler(TransingPage page) {
	}
}
