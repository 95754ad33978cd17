package unnamed;

import android.app.Application;

import com.evteria.FileExpress.data.PreferenceStore;

public final class Bootstrap {

	/** Opens the preference store on the application context before any page uses it. */
	public static void init(Application application) {
		PreferenceStore.getInstance(application);
	}
}
