package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The inbox page's grid; cells as in the folder browser.
 */
public final class InboxAdapter extends FolderAdapter {

	public InboxAdapter(Context context, float scale, List files, int selectMode) {
		super(context, scale, files, selectMode);
	}
}
