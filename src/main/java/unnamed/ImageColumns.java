package unnamed;

import android.provider.MediaStore;

/** Columns of the photos page: 0 row id (thumbnail key), 1 path. */
public final class ImageColumns {
	public static final String[] PROJECTION = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
}
