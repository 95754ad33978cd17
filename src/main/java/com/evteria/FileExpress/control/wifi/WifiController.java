package com.evteria.FileExpress.control.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.evteria.FileExpress.control.ConnectionEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Wi-Fi list of a page: scans while the page shows, makes each scan one AccessPointState per
 * network name (the strongest signal), marks the network the device joins with its state, and
 * joins through ConnectionEngine. A password the network refuses asks the page for another.
 */
public final class WifiController extends BroadcastReceiver {

	private final Context context;
	private final WifiStateListener listener;
	private WifiManager wifiManager;
	private List<AccessPointState> states = new ArrayList<AccessPointState>();
	private AccessPointState connecting;
	/** The network the device is on or joining, and its state as last reported. */
	private String currentSsid;
	private NetworkInfo.DetailedState currentState;
	/** While the page is hidden, broadcasts are left until resume. */
	private boolean paused = true;

	public WifiController(Context context, WifiStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public final void initialize() {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public final void registerReceiver() {
		IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		context.registerReceiver(this, filter);
	}

	public final void pause() {
		paused = true;
	}

	/** Lists the device's last results at once, then scans again. */
	public final void resume() {
		paused = false;
		currentSsid = ConnectionEngine.getInstance().getConnectedSsid();
		currentState = currentSsid == null ? null : NetworkInfo.DetailedState.CONNECTED;
		loadResults();
		scan();
	}

	public final boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	/** Joins an open or saved network. */
	public final void connect(AccessPointState state) {
		connect(state, null);
	}

	public final void connect(AccessPointState state, String password) {
		connecting = state;
		if (!ConnectionEngine.getInstance().connect(state.getSsid(), state.security, password))
			listener.onError();
	}

	private void scan() {
		if (wifiManager.startScan())
			listener.onWifiScanning(true);
		else
			listener.onError();
	}

	private void loadResults() {
		List<ScanResult> results = wifiManager.getScanResults();
		HashMap<String, AccessPointState> byName = new HashMap<String, AccessPointState>();
		states = new ArrayList<AccessPointState>();
		for (ScanResult result : results) {
			AccessPointState state = byName.get(result.SSID);
			if (state != null) {
				state.signal = Math.max(state.signal, result.level);
				continue;
			}
			state = new AccessPointState(context, listener, result,
					ConnectionEngine.getInstance().findNetwork(result.SSID) >= 0);
			if (state.getSsid().equals(currentSsid))
				state.detailedState = currentState;
			byName.put(result.SSID, state);
			states.add(state);
		}
		listener.updateAccessPoints(states);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (paused)
			return;
		String action = intent.getAction();
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			loadResults();
			listener.onWifiScanning(false);
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			if (state == WifiManager.WIFI_STATE_ENABLED)
				scan();
			else if (state == WifiManager.WIFI_STATE_DISABLED)
				listener.onAccessPointsChanged(false);
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info == null)
				return;
			String ssid = ConnectionEngine.getInstance().getConnectedSsid();
			currentSsid = ssid != null ? ssid : connecting != null ? connecting.getSsid() : null;
			currentState = info.getDetailedState();
			for (AccessPointState state : states)
				state.setState(state.getSsid().equals(currentSsid) ? currentState : null);
		} else if (connecting != null
				&& intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
			// The password was refused: the attempt stops and the page asks for another.
			AccessPointState state = connecting;
			connecting = null;
			ConnectionEngine.getInstance().cancelConnect();
			listener.showRetryPasswordDialog(state);
		}
	}
}
