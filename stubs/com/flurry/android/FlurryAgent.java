/*
 * Stand-in for the Flurry analytics SDK, which is an outside service and is not rebuilt here.
 * It keeps the events that the app logs in memory, so a run can read them, and sends nothing.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	/** Every event logged so far, in order. */
	public static final List<String> events = new ArrayList<String>();

	public static synchronized void logEvent(String event) {
		events.add(event);
	}

	public static void logEvent(String event, Map params) {
		logEvent(params == null || params.isEmpty() ? event : event + params);
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
