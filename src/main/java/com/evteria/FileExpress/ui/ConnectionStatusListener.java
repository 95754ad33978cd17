package com.evteria.FileExpress.ui;

/**
 * TransferListener under the name the transfer and file pages use.
 */
public interface ConnectionStatusListener extends TransferListener {
}
