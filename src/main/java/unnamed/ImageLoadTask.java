package unnamed;

import android.content.Context;
import android.provider.MediaStore;

import com.evteria.FileExpress.ui.FileItemHolder;

/**
 * Makes the thumbnail of one video (key = its row id) and posts it to the adapter's handler.
 */
final class ImageLoadTask implements Runnable {

	private VideoAdapter adapter;
	private Context context;
	private String key;

	ImageLoadTask(VideoAdapter adapter, Context context, String key, FileItemHolder holder) {
		this.adapter = adapter;
		this.context = context;
		this.key = key;
	}

	@Override
	public final void run() {
		adapter.handler.obtainMessage(0, new LoadResult(key, MediaStore.Video.Thumbnails.getThumbnail(
				context.getContentResolver(), Long.parseLong(key), MediaStore.Video.Thumbnails.MICRO_KIND, null)))
				.sendToTarget();
	}
}
