/*
 * Stand-in for the outside activity hook under this package name; it hands on to
 * sdk.hook.entry.ActivityInjector.
 */
package sdk.loader.core;

import android.app.Activity;

public final class ActivityInjector {

	public static void inject(Activity activity) {
		sdk.hook.entry.ActivityInjector.inject(activity);
	}
}
