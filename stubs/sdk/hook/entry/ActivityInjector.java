/*
 * Stand-in for an outside activity hook that the original build injected into each page. The
 * host here has no such hook, so inject does nothing. The same hook stands under
 * sdk.loader.core and plugin.hook.runtime, which hand on to this one.
 */
package sdk.hook.entry;

import android.app.Activity;

public final class ActivityInjector {

	public static void inject(Activity activity) {
	}
}
