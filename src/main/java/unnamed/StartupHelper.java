package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.evteria.FileExpress.data.PreferenceStore;

public final class StartupHelper {

	/**
	 * Copies this device's identity into the preference store where the pages and the engine read
	 * it: "imei" is the id the application stored as "IMEI", then the Wi-Fi MAC, model and phone
	 * number the device reports.
	 */
	public static void init(Activity activity) {
		PreferenceStore store = PreferenceStore.getInstance(activity);
		store.put("imei", GlobalConfig.getInstance().get("IMEI"));
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		if (info != null && info.getMacAddress() != null)
			store.put("mac", info.getMacAddress().toLowerCase());
		store.put("device", Build.MODEL);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = tm == null ? null : tm.getLine1Number();
		if (phone != null)
			store.put("phone", phone);
		store.commit();
	}
}
