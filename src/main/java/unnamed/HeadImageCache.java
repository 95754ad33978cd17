/*
 * Loads avatar drawables from files under the app's head directory, named by id and modify time,
 * and caches them per id in weak maps. getInstance lazily creates one shared instance.
 * loadHeadDrawable reuses a cached drawable only while the stored time matches; otherwise it
 * decodes the file and falls back to the head_ drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.DrawableManager;

import java.io.File;
import java.util.WeakHashMap;

public final class HeadImageCache {

	/**
	 * Keyed by id string. Because the keys are weak, an entry can drop out once nothing else
	 * references that key string, and the next call then reloads it.
	 */
	private WeakHashMap cache = new WeakHashMap(20);
	/** The modify time of each cached avatar, under the same id. */
	private WeakHashMap times = new WeakHashMap(20);
	private static HeadImageCache instance;

	public static HeadImageCache getInstance() {
		if (HeadImageCache.instance == null)
			HeadImageCache.instance = new HeadImageCache();
		return HeadImageCache.instance;
	}

	public static String getHeadDirectory(Context context) {
		if (context == null)
			return "";
		return context.getApplicationContext().getFilesDir() + "/head/";
	}

	public static String getHeadFilePath(Context context, String id,
			long modifyTime) {
		String dir = getHeadDirectory(context);
		String path = "";
		if (context != null && id != null && id.length() > 0) {
			// For example, id a with modifyTime 5 gives <filesDir>/head/a-5.png. A null context or
			// a null or empty id yields an empty path.
			path = dir + id + "-" + modifyTime + ".png";
		}
		return path;
	}

	public Drawable loadHeadDrawable(Context context, String id,
			long modifyTime) {
		if (this.cache == null) {
			this.cache = new WeakHashMap(20);
		}
		// A cached drawable is returned only while modifyTime is the one it was loaded for.
		Drawable drawable = (Drawable) this.cache.get(id);
		if (drawable == null || !Long.valueOf(modifyTime).equals(this.times.get(id))) {
			File file = new File(getHeadFilePath(context, id, modifyTime));

			// The missing-file fallback is returned without being cached, so every later call
			// checks the file again.
			if (!file.exists()) {
				drawable = DrawableManager.getInstance().getDrawable(
						context.getApplicationContext(),
						R.drawable.head_);
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					// A null from either the decode or toAvatar falls back to head_, and that
					// fallback is cached along with the requested time.
					bitmap = AppUtil.toAvatar(bitmap);
				}
				if (bitmap == null) {
					drawable = DrawableManager.getInstance()
							.getDrawable(context.getApplicationContext(),
									R.drawable.head_);

				} else {
					drawable = new BitmapDrawable(bitmap);
				}

				this.cache.put(id, drawable);
				this.times.put(id, modifyTime);
			}
		}
		return drawable;
	}
}
