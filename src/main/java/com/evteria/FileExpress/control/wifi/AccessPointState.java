package com.evteria.FileExpress.control.wifi;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;

import com.kuaichuandashi22.R;

/**
 * One network of a scan. security: 0 open, 1 WEP, 2 WPA; signal is the RSSI in dBm; detailedState
 * is set while the device joins or holds this network; connectStatus is the host's answer to
 * joining (0 none, 1 waiting, 2 accepted, 3 refused).
 */
public final class AccessPointState {

	private final Context context;
	private AccessPointListener listener;
	private final String ssid;
	final int security;
	final boolean configured;
	/** Hidden networks, which give no name, are not listed. */
	public boolean visible;
	public int signal;
	public NetworkInfo.DetailedState detailedState;
	public int connectStatus;

	AccessPointState(Context context, AccessPointListener listener, ScanResult result, boolean configured) {
		this.context = context;
		this.listener = listener;
		this.ssid = result.SSID == null ? "" : result.SSID;
		String caps = result.capabilities == null ? "" : result.capabilities;
		this.security = caps.contains("WEP") ? 1 : caps.contains("PSK") || caps.contains("EAP") ? 2 : 0;
		this.configured = configured;
		this.visible = ssid.length() > 0;
		this.signal = result.level;
	}

	public final String getSsid() {
		return ssid;
	}

	public final boolean isSecured() {
		return security != 0;
	}

	/** Whether the device has this network saved. */
	public final boolean isConfigured() {
		return configured;
	}

	public final String getSummary() {
		if (detailedState != null)
			return context.getResources().getStringArray(R.array.ft_wifi_status)[detailedState.ordinal()];
		return context.getResources().getStringArray(R.array.ft_wifi_summary)[configured ? 2 : security == 0 ? 0 : 1];
	}

	/** Tells the listener when the state changed. */
	final void setState(NetworkInfo.DetailedState state) {
		if (state == detailedState)
			return;
		detailedState = state;
		if (listener != null)
			listener.refreshList();
	}

	/** Stops telling this listener. */
	public final void detach(AccessPointListener listener) {
		if (this.listener == listener)
			this.listener = null;
	}

	@Override
	public final String toString() {
		return ssid + " security=" + security + " signal=" + signal + " state=" + detailedState;
	}
}
