package com.evteria.FileExpress.control;

/**
 * Receives the transfer engine's messages (the codes TransferMessageHandler handles).
 */
public interface EngineCallback {
	int postMessage(int what, Object obj);
}
