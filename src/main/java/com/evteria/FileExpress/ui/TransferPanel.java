package com.evteria.FileExpress.ui;

/**
 * Hands the transfer page to the delete popup's listener (TransferClearClickListener).
 */
final class TransferPanel {

	final TransingPage page;

	TransferPanel(TransingPage page) {
		this.page = page;
	}
}
