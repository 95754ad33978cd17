package unnamed;

import android.graphics.Bitmap;

/**
 * A loaded thumbnail (null when none could be made) and the key it belongs to.
 */
final class LoadResult {
	final String path;
	final Bitmap bitmap;

	LoadResult(String path, Bitmap bitmap) {
		this.path = path;
		this.bitmap = bitmap;
	}
}
