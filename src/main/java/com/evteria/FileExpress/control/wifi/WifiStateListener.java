package com.evteria.FileExpress.control.wifi;

import java.util.List;

/**
 * What a WifiController reports to its page: the access points of each scan, scanning, the list
 * emptied when Wi-Fi goes off, a refused password and a request the device refused.
 */
public interface WifiStateListener extends AccessPointListener {

	void onError();

	void onWifiScanning(boolean scanning);

	void onAccessPointsChanged(boolean wifiEnabled);

	/** A list of AccessPointState, one per network name. */
	void updateAccessPoints(List states);

	void showRetryPasswordDialog(AccessPointState state);
}
