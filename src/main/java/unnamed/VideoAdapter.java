/*
 * Binds video cursor rows to fixed-size grid cells and requests thumbnails on demand. bindView
 * shows a cached drawable if there is one. Otherwise it enqueues one ImageLoadTask per path and
 * marks that path in loading, so later binds don't enqueue it again. ImageLoadHandler then fills
 * drawableCache, clears the mark and calls notifyDataSetChanged. Column 0 supplies the thumbnail
 * key and column 3 the file path used for selection.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.DrawableManager;
import com.evteria.FileExpress.ui.FileItemHolder;
import com.evteria.FileExpress.ui.FileTransferActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Cursor-backed grid of the videos. LoaderThread loads thumbnails off the UI thread, and ImageLoadHandler
 * stores them in drawableCache.
 */
public final class VideoAdapter extends CursorAdapter {
	/**
	 * Created during construction with the no-argument Handler constructor, so it posts to the
	 * looper of the thread that builds the adapter. ImageLoadHandler reads the package-private
	 * fields below.
	 */
	Handler handler = new ImageLoadHandler(this);

	private final float scale;
	/**
	 * Weak keys: a thumbnail can drop out once its path string is no longer referenced elsewhere,
	 * and bindView then requests it again.
	 */
	WeakHashMap drawableCache;
	DrawableManager drawableManager;
	private int selectMode;
	final WeakReference activityRef;
	/**
	 * Used as a set of paths whose load is pending; every value is null.
	 */
	HashMap loading;
	private LoaderThread loader;

	public VideoAdapter(Context context,
			Cursor cursor, float scale, int selectMode) {
		super(context, cursor, false);
		this.scale = scale;
		this.drawableCache = new WeakHashMap(64);
		this.drawableManager = DrawableManager.getInstance();
		this.selectMode = selectMode;
		this.activityRef = new WeakReference(context);
		this.loading = new HashMap(32);
		this.loader = new LoaderThread();
		// The loader thread starts as soon as the adapter is built, before any bind.
		this.loader.start();
	}

	@Override
	public final void bindView(View view, Context context,
			Cursor cursor) {
		FileItemHolder fileItemHolder = (FileItemHolder) view.getTag();
		String path = cursor.getString(0);
		// Records the thumbnail path this cell was last bound to; the task also receives the
		// holder.
		fileItemHolder.imageKey = path;
		Drawable drawable = (Drawable) this.drawableCache.get(path);
		if (drawable != null) {
			fileItemHolder.imageView.setBackgroundDrawable(drawable);
		} else if (!this.loading.containsKey(path)) {
			// The context comes from the weak reference, so the task gets null if the activity has
			// been collected.
			loader.enqueue(new ImageLoadTask(this, (Context)activityRef.get(), path,
					fileItemHolder));
			
			// While the load is pending, the cell keeps the default album drawable set in newView.
			this.loading.put(path, null);
		}
		
		ImageView selectView = fileItemHolder.selectView;
		path = fileItemHolder.filePath = cursor.getString(3);
		// selectMode 1 shows the overlay and marks paths the activity holds. Other modes hide it.
		if (1 == this.selectMode) {
			selectView.setVisibility(View.VISIBLE);
			if (((FileTransferActivity) this.activityRef.get())
					.containsPath(path)) {
				selectView.setBackgroundDrawable(this.drawableManager.getDrawable(
						context.getApplicationContext(),
						R.drawable.ft_grid_sm_select));
			} else {
				selectView.setBackgroundDrawable(null);
			}
		} else {
			selectView.setVisibility(View.GONE);
		}

	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		// Passing null for convertView makes CursorAdapter call newView for every position. Cells
		// are never recycled, and each bind starts from the default drawable.
		return super.getView(position, null, parent);
	}

	@Override
	public final View newView(Context context, Cursor cursor,
			ViewGroup parent) {
		FileItemHolder fileItemHolder = new FileItemHolder();
		LinearLayout cell = new LinearLayout(context);
		cell.setGravity(Gravity.CENTER);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
		cell.setLayoutParams(params);
		cell.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout frame = new RelativeLayout(context);
		frame.setLayoutParams(params);

		ImageView imageView = new ImageView(context);
		// Default art shown until a loaded thumbnail is set.
		imageView.setBackgroundResource(R.drawable.ft_grid_music_album);
		
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		frame.addView(imageView, imageParams);
		
		fileItemHolder.imageView = imageView;
		
		imageView = new ImageView(context);
		imageView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams selectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		selectParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		frame.addView(imageView, selectParams);
		fileItemHolder.selectView = imageView;
		
		// Each cell is a square of 85 scaled units; at scale 2.0 that is 170 px.
		cell.addView(frame, new LinearLayout.LayoutParams((int)(scale * 85.0F), (int)(scale * 85.0F)));
		cell.setTag(fileItemHolder);
		return cell;
	}
}
