package unnamed;

import android.content.Context;

public final class PathUtil {

	/** The app's own storage folder, where head images are kept. */
	public static String getStoragePath(Context context) {
		return HeadImageCache.getHeadDirectory(context);
	}
}
