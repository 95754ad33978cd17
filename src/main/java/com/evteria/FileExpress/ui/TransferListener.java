package com.evteria.FileExpress.ui;

import com.evteria.FileExpress.data.TStatusData;

/**
 * What UiManager tells the page on top: a connection state (what, arg1), a transfer status and a
 * change of the transfer list. Pages implement each callback under one of its other names.
 */
public interface TransferListener {

	default void onConnectionState(int what, int arg1) {
		onWifiStateChanged(what, arg1);
		onProgressChanged(what, arg1);
		onItemsChanged(what, arg1);
	}

	default void onTransferStatus(TStatusData data) {
		onStatusData(data);
		onStatusUpdate(data);
		onStatusChanged(data);
	}

	default void onTransferListChanged(boolean changed) {
		onScanStateChanged(changed);
		onModeChanged(changed);
		onWifiStateChanged(changed);
	}

	default void onWifiStateChanged(int what, int arg1) {
	}

	default void onProgressChanged(int what, int arg1) {
	}

	default void onItemsChanged(int what, int arg1) {
	}

	default void onStatusData(TStatusData data) {
	}

	default void onStatusUpdate(TStatusData data) {
	}

	default void onStatusChanged(TStatusData data) {
	}

	default void onScanStateChanged(boolean changed) {
	}

	default void onModeChanged(boolean changed) {
	}

	default void onWifiStateChanged(boolean changed) {
	}
}
