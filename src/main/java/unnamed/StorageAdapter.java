package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The inbox page's grid; cells as in the folder browser.
 */
public final class StorageAdapter extends DownloadAdapter {

	public StorageAdapter(Context context, float scale, List files, int selectMode) {
		super(context, scale, files, selectMode);
	}
}
