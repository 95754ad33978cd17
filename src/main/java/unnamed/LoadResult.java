package unnamed;

import android.graphics.Bitmap;

/**
 * A loaded thumbnail (null when none could be made) and the key it belongs to.
 */
final class LoadResult {
	final String key;
	final Bitmap bitmap;

	LoadResult(String key, Bitmap bitmap) {
		this.key = key;
		this.bitmap = bitmap;
	}
}
