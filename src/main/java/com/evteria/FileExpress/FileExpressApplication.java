/*
 * Sets up shared services when the app process starts and makes sure a device identifier is stored
 * once in the persistent config. The constructor publishes the instance in a static field.
 * onCreate turns logging off, opens the config file, runs bootstrap, and then fills in the "IMEI"
 * entry only if the config has none.
 */
package com.evteria.FileExpress;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Random;

import unnamed.AppLog;
import unnamed.Bootstrap;
import unnamed.GlobalConfig;
import unnamed.LogLevel;

/**
 * 客户端程序执行入口
 */
public class FileExpressApplication extends Application {

	/**
	 * Assigned in the constructor, so it is already set by the time onCreate runs.
	 */
	public static FileExpressApplication instance;

	public FileExpressApplication() {
		super();
		instance = this;
	}

	/**
	 * Builds 18 decimal digits from a Random seeded with the clock, so leading zeros can appear
	 * (for example "047..."). Two calls in the same millisecond return the same string.
	 */
	private static String randomDigits() {
		Random rand = new Random(System.currentTimeMillis());
		StringBuffer digits = new StringBuffer();
		for (int i = 0; i < 18; i++) {
			digits.append(rand.nextInt(10));
		}
		return digits.toString();
	}

	@Override
	public void onCreate() {
		AppLog.setLevel(LogLevel.NONE);
		// GlobalConfig is initialized here, before GlobalConfig.getInstance is used further down
		// in this method.
		GlobalConfig.init(new File(this.getFilesDir(), "9RC5R21"));

		Bootstrap.init(this);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		GlobalConfig config = GlobalConfig.getInstance();
		String value = config.get("IMEI");

		// Only a missing entry triggers the lookup, so a value stored on an earlier launch is
		// kept, even one that came from the random fallback.
		if (value == null) {
			String deviceId = tm.getDeviceId();
			// A null or empty device id is replaced by randomDigits, so the stored value is never
			// empty.
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = randomDigits();
			}
			config.put("IMEI", deviceId);
			config.commit();
		}

		super.onCreate();
	}

}
