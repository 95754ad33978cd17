package com.evteria.FileExpress.control.wifi;

/**
 * Told by an access point when its state changed, to redraw it.
 */
public interface AccessPointListener {
	void refreshList();
}
