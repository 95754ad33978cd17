/*
 * Binds a photo cursor to grid cells, reading the row id from column 0 and the path from column 1.
 * Thumbnails come from MediaStore on the loader thread; each result is posted through the Handler
 * to the thread that built the adapter, where the map is updated and the grid redrawn.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.DrawableManager;
import com.evteria.FileExpress.ui.FileTransferActivity;
import com.evteria.FileExpress.ui.ImageItemHolder;

import java.util.HashMap;

/**
 * Grid of the photos (ImageColumns): each cell shows the photo's thumbnail, made on a loader
 * thread, and the selection mark. release() ends the loader.
 */
public final class ImageAdapter extends CursorAdapter {

	private FileTransferActivity activity;
	private float scale;
	private int selectMode;
	/** Thumbnails by row id; a null value is one being made. */
	private HashMap<Long, Drawable> thumbs = new HashMap<Long, Drawable>();
	/**
	 * Handler() binds to the constructing thread's Looper, so posted work runs on the same thread
	 * that reads the map in bindView.
	 */
	private Handler handler = new Handler();
	private LoaderThread loader = new LoaderThread();

	public ImageAdapter(Context context, Cursor cursor, float scale, int selectMode) {
		// Passing false turns off automatic requery when the cursor's content changes.
		super(context, cursor, false);
		this.activity = (FileTransferActivity) context;
		this.scale = scale;
		this.selectMode = selectMode;
		// The loader starts with the adapter, so release() must be called to end it.
		loader.start();
	}

	public final void release() {
		loader.quit();
		thumbs.clear();
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		ImageItemHolder holder = new ImageItemHolder();
		RelativeLayout cell = new RelativeLayout(context);
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (scale * 75)));
		holder.imageView = new ImageView(context);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cell.addView(holder.imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		holder.selectView = new ImageView(context);
		cell.addView(holder.selectView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		cell.setTag(holder);
		return cell;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		ImageItemHolder holder = (ImageItemHolder) view.getTag();
		// The row id serves both as the cache key and as the id MediaStore makes the thumbnail
		// from.
		final Long id = Long.valueOf(cursor.getLong(0));
		holder.path = cursor.getString(1);
		Drawable thumb = thumbs.get(id);
		// containsKey, not a null test, separates a thumbnail being made from one never asked for,
		// so each id is queued once; a failed load stays null and keeps the placeholder without a
		// retry.
		if (!thumbs.containsKey(id)) {
			thumbs.put(id, null);
			loader.enqueue(() -> {
				Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), id,
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
				// The map is changed only on the handler's thread, never on the loader thread.
				handler.post(() -> {
					thumbs.put(id, bitmap == null ? null : new BitmapDrawable(activity.getResources(), bitmap));
					// The redraw rebinds visible cells, which now find their thumbnail in the map.
					notifyDataSetChanged();
				});
			});
		}
		DrawableManager drawables = DrawableManager.getInstance();
		// Until its thumbnail arrives, the photo shows the generic image icon.
		holder.imageView.setImageDrawable(thumb != null ? thumb : drawables.getDrawable(activity, R.drawable.ft_grid_image));
		holder.selectView.setVisibility(selectMode == 1 ? View.VISIBLE : View.GONE);
		holder.selectView.setBackgroundDrawable(activity.containsPath(holder.path)
				? drawables.getDrawable(activity, R.drawable.ft_grid_sm_select) : null);
	}
}
