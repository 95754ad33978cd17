package com.evteria.FileExpress.control;

/**
 * Receives Wi-Fi, hotspot and network state changes: what 0 Wi-Fi, 1 hotspot, 2 network.
 */
public interface ConnectionCallback {
	void postState(int what, int arg1);
}
