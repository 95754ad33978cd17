/*
 * Stand-in for the Flurry analytics SDK's short event entry; it logs the event as FlurryAgent.
 */
package com.flurry.android;

import java.util.Map;

public final class v {

	public static void a(String event) {
		FlurryAgent.logEvent(event);
	}

	public static void a(String event, Map params) {
		FlurryAgent.logEvent(event, params);
	}
}
