package com.evteria.FileExpress.ui;

import com.evteria.FileExpress.data.TStatusData;

/**
 * What UiManager tells the page on top: a connection state (what, arg1), a transfer status and a
 * change of the transfer list.
 */
public interface TransferListener {

	void onConnectionState(int what, int arg1);

	void onTransferStatus(TStatusData data);

	void onTransferListChanged(boolean changed);
}
