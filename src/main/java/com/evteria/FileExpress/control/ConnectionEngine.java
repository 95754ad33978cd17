package com.evteria.FileExpress.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evteria.FileExpress.data.PreferenceStore;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Drives the Wi-Fi device: Wi-Fi on and off, joining a network, the hotspot. The device's state
 * broadcasts reach the callback as postState(what, arg1): what 0 Wi-Fi (arg1 a WIFI_STATE_*), 1 the
 * hotspot (3 on, 1 off, 4 failed), 2 the network (a DetailedState ordinal).
 */
public final class ConnectionEngine extends BroadcastReceiver {

	/** The hotspot's state broadcast and its extra, hidden in the SDK. */
	private static final String AP_STATE_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
	private static ConnectionEngine instance;
	private final Context context;
	private final WifiManager wifiManager;
	private ConnectionCallback callback;
	/** The hotspot's SSID while the device reports it on. */
	private String apSsid;
	/** The network being joined, until it connects or is cancelled. */
	private int pendingId = -1;

	private ConnectionEngine(Context context) {
		this.context = context;
		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(AP_STATE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		context.registerReceiver(this, filter);
	}

	/** One engine per application. */
	public static void init(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new ConnectionEngine(context.getApplicationContext());
	}

	public static ConnectionEngine getInstance() {
		return instance;
	}

	public final void setCallback(ConnectionCallback callback) {
		this.callback = callback;
	}

	/** Reports changes only: the state a sticky broadcast replays at registration is not news. */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (isInitialStickyBroadcast())
			return;
		String action = intent.getAction();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			callback.postState(0, intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
		} else if (AP_STATE_ACTION.equals(action)) {
			// Later systems send 10-14 for the states older ones sent as 0-4.
			int state = intent.getIntExtra("wifi_state", 14) % 10;
			if (state == 3) {
				WifiConfiguration config = (WifiConfiguration) call("getWifiApConfiguration", new Class[0]);
				apSsid = config != null && config.SSID != null ? config.SSID : getDefaultApName();
			} else if (state == 1 || state == 4) {
				apSsid = null;
			}
			callback.postState(1, state);
		} else {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info == null)
				return;
			if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
				pendingId = -1;
			callback.postState(2, info.getDetailedState().ordinal());
		}
	}

	/** Calls a WifiManager method the SDK hides; null when the device has none. */
	private Object call(String name, Class[] types, Object... args) {
		try {
			return WifiManager.class.getMethod(name, types).invoke(wifiManager, args);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Asks the device to turn the hotspot on (open when the password is empty, else WPA2) or off.
	 * 0: the device took the switch; 1: it only stored the hotspot's settings, having no call to
	 * start it (its state broadcast tells the rest); -1: refused or not possible.
	 */
	public final int setWifiApEnabled(boolean enable, String password) {
		WifiConfiguration config = null;
		if (enable) {
			// The station and the hotspot share the radio.
			wifiManager.setWifiEnabled(false);
			config = new WifiConfiguration();
			config.SSID = getDefaultApName();
			boolean open = password == null || password.length() == 0;
			config.allowedKeyManagement.set(open ? WifiConfiguration.KeyMgmt.NONE : 4); // 4: WPA2_PSK
			config.preSharedKey = open ? null : password;
		}
		Object done = call("setWifiApEnabled", new Class[] { WifiConfiguration.class, boolean.class }, config, enable);
		if (done == null && enable) {
			Object saved = call("setWifiApConfiguration", new Class[] { WifiConfiguration.class }, config);
			if (Boolean.TRUE.equals(call("startSoftAp", new Class[] { WifiConfiguration.class }, config)))
				return 0;
			return Boolean.TRUE.equals(saved) ? 1 : -1;
		}
		if (done == null)
			done = call("stopSoftAp", new Class[0]);
		return Boolean.TRUE.equals(done) ? 0 : -1;
	}

	/** Whether the hotspot is on, as the device last reported. */
	public final boolean isApEnabled() {
		return apSsid != null;
	}

	public final String getApSsid() {
		return apSsid;
	}

	/** The station's network, unquoted; null when Wi-Fi is off or joined to none. */
	public final String getConnectedSsid() {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (!wifiManager.isWifiEnabled() || info == null || info.getSSID() == null)
			return null;
		String ssid = info.getSSID().replace("\"", "");
		return ssid.length() == 0 || "<unknown ssid>".equals(ssid) || "0x".equals(ssid) ? null : ssid;
	}

	/**
	 * The hotspot's SSID: the nickname (else the device's name), "@" and this device's MAC as 12
	 * hex digits, the name cut so the whole fits the 32 bytes an SSID holds.
	 */
	public final String getDefaultApName() {
		String name = getNickname();
		if (name == null || name.length() == 0)
			name = getDeviceName();
		if (name == null)
			name = "";
		String mac = PreferenceStore.getInstance(context).get("mac");
		String suffix = "@" + (mac == null ? "" : mac.replace(":", "").toLowerCase());
		while (name.length() > 0 && (name + suffix).getBytes(Charset.forName("UTF-8")).length > 32)
			name = name.substring(0, name.length() - 1);
		return name + suffix;
	}

	public final String getNickname() {
		return PreferenceStore.getInstance(context).get("name");
	}

	public final String getDeviceName() {
		return PreferenceStore.getInstance(context).get("device");
	}

	public final void setWifiEnabled(boolean enable) {
		wifiManager.setWifiEnabled(enable);
	}

	/** The device's saved network for this SSID, -1 when there is none. */
	public final int findNetwork(String ssid) {
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if (list != null)
			for (WifiConfiguration config : list)
				if (("\"" + ssid + "\"").equals(config.SSID))
					return config.networkId;
		return -1;
	}

	/**
	 * Joins a network (security 0 open, 1 WEP, 2 WPA): a saved one as saved when no password is
	 * given, else with this password. False when the device refused.
	 */
	public final boolean connect(String ssid, int security, String password) {
		int id = findNetwork(ssid);
		if (id < 0 || password != null) {
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = "\"" + ssid + "\"";
			if (security == 2) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				config.preSharedKey = "\"" + password + "\"";
			} else {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				if (security == 1) {
					config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
					config.wepKeys[0] = "\"" + password + "\"";
				}
			}
			config.networkId = id;
			id = id < 0 ? wifiManager.addNetwork(config) : wifiManager.updateNetwork(config);
		}
		pendingId = id;
		return id >= 0 && wifiManager.enableNetwork(id, true);
	}

	/** Stops joining the network not yet connected. */
	public final void cancelConnect() {
		if (pendingId >= 0)
			wifiManager.disableNetwork(pendingId);
		pendingId = -1;
	}
}
