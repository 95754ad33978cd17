package unnamed;

import android.provider.MediaStore;

/** Columns of the video page: 0 row id (thumbnail key), 1 title, 2 size, 3 path. */
public final class VideoColumns {
	public static final String[] PROJECTION = { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
			MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA };
}
