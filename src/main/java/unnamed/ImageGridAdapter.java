package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
 * Cursor-backed image grid. LoaderThread loads thumbnails off the UI thread, and ImageLoadHandler
 * stores them in drawableCache.
 */
public final class ImageGridAdapter extends CursorAdapter {
	/**
	 * The handler binds to the looper of the thread that builds the adapter, so results are
	 * applied there.
	 */
	Handler handler = new ImageLoadHandler(this);

	private final float scale;
	WeakHashMap drawableCache;
	DrawableManager drawableManager;
	private int selectMode;
	final WeakReference activityRef;
	HashMap loading;
	private LoaderThread loader;

	public ImageGridAdapter(Context context,
			Cursor cursor, float scale, int selectMode) {
		// false turns off auto-requery. Content changes are not picked up on their own.
		super(context, cursor, false);// false 是否自动更新
		this.scale = scale;
		this.drawableCache = new WeakHashMap(64);
		this.drawableManager = DrawableManager.getInstance();
		this.selectMode = selectMode;
		this.activityRef = new WeakReference((Activity) context);
		this.loading = new HashMap(32);
		// One loader thread per adapter, started at construction.
		this.loader = new LoaderThread();
		this.loader.start();
	}

	@Override
	public final void bindView(View paramView, Context paramContext,
			Cursor paramCursor) {
		FileItemHolder fileItemHolder = (FileItemHolder) paramView.getTag();
		// Column 0 is the image key. Column 3, read below, is the file path used for selection.
		String path = paramCursor.getString(0);
		fileItemHolder.imageKey = path;
		Drawable drawable = (Drawable) this.drawableCache.get(path);
		if (drawable != null) {
			fileItemHolder.imageView.setBackgroundDrawable(drawable);
		} else if (!this.loading.containsKey(path)) {
			loader.enqueue(new ImageLoadTask(this, (Context)activityRef.get(), path,
					fileItemHolder));
			
			this.loading.put(path, null);
		}
		
		ImageView selectView = fileItemHolder.selectView;
		path = fileItemHolder.filePath = paramCursor.getString(3);
		// selectMode 1 shows the overlay (0 is VISIBLE) and marks paths the activity holds. Other
		// modes hide it (8 is GONE).
		if (1 == this.selectMode) {
			selectView.setVisibility(0);
			if (((FileTransferActivity) this.activityRef.get())
					.containsPath(path)) {
				Drawable d = this.drawableManager.getDrawable(
						paramContext.getApplicationContext(),
						R.drawable.ft_grid_sm_select);
				selectView.setBackgroundDrawable(d);
			} else {
				selectView.setBackgroundDrawable(null);
			}
		} else {
			selectView.setVisibility(8);
		}

	}

	@Override
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		// Passing null makes every call create a fresh view through newView instead of reusing the
		// recycled one.
		return super.getView(paramInt, null, paramViewGroup);
	}

	@Override
	public final View newView(Context context, Cursor paramCursor,
			ViewGroup paramViewGroup) {
		FileItemHolder fileItemHolder = new FileItemHolder();
		LinearLayout linearlayout = new LinearLayout(context);
		linearlayout.setGravity(17);// Gravity.CENTER
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -1);
		linearlayout.setLayoutParams(params);
		linearlayout.setOrientation(1);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(params);

		ImageView imgview = new ImageView(context);
		imgview.setBackgroundResource(R.drawable.ft_grid_music_album);
		
		RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(-1, -1);
		rel.addRule(13);
		relativeLayout.addView(imgview, rel);
		
		fileItemHolder.imageView = imgview;
		
		imgview = new ImageView(context);
		imgview.setVisibility(8);
		RelativeLayout.LayoutParams selectParams = new RelativeLayout.LayoutParams(-1, -1);
		selectParams.addRule(13);
		relativeLayout.addView(imgview, selectParams);
		fileItemHolder.selectView = imgview;
		
		// Each cell is a square of 85 * scale, e.g. 127 px at scale 1.5.
		linearlayout.addView(relativeLayout, new LinearLayout.LayoutParams((int)(scale * 85.0F), (int)(scale * 85.0F)));
		linearlayout.setTag(fileItemHolder);
		return linearlayout;
	}
}
