/*
 * Stand-in for the phone's hotspot hardware, which this host (Robolectric) does not have: a shadow of
 * WifiManager that turns the hotspot on and off and reports each change as a phone does, with the
 * hotspot state broadcast (wifi_state 12 then 13 on, 10 then 11 off). The rest of the Wi-Fi device,
 * the hotspot's stored configuration included, is Robolectric's own ShadowWifiManager. Declared in
 * src/test/resources/robolectric.properties.
 */
package device;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@Implements(WifiManager.class)
public class ShadowHotspotWifiManager extends ShadowWifiManager {

	private boolean apEnabled;

	@Implementation
	protected boolean startSoftAp(WifiConfiguration config) {
		switchAp(true);
		return true;
	}

	@Implementation
	protected boolean stopSoftAp() {
		switchAp(false);
		return true;
	}

	/** A switch to the state the hotspot is in changes nothing and is not reported. */
	private void switchAp(boolean on) {
		if (apEnabled == on)
			return;
		apEnabled = on;
		for (int state : on ? new int[] { 12, 13 } : new int[] { 10, 11 })
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", state));
	}
}
