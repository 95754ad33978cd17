package unnamed;

import android.provider.MediaStore;

/** Columns of the music page: 0 row id, 1 album id, 2 title, 3 size, 4 path. */
public final class AudioColumns {
	public static final String[] PROJECTION = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA };
}
