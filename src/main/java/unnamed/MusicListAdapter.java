/*
 * Cursor adapter for a music grid. newView builds each cell in code and keeps its views in a
 * FileItemHolder tag, and bindView fills those views from the current cursor row. Album art is
 * read from the media store's albumart URI and kept by album id for the adapter's lifetime. Cursor
 * columns are read by index: 1 album id, 2 title, 3 size, 4 file path. In select mode 1 a cell's
 * mark follows whether the activity holds that row's path.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import com.evteria.FileExpress.ui.control.TextViewTTF;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class MusicListAdapter extends CursorAdapter {
	/**
	 * Weak hold on the constructing context. bindView casts it to FileTransferActivity in select
	 * mode 1, so in that mode it must be one.
	 */
	private final WeakReference activityRef;
	private int selectMode;
	private final float scale;
	/**
	 * Album id to BitmapDrawable or null. Entries are never removed, so the map grows with the
	 * number of distinct albums bound.
	 */
	private HashMap bitmapCache;
	private DrawableManager drawableManager;

	public MusicListAdapter(Context context, Cursor cursor, float scale,
			int selectMode) {
		// autoRequery false: the adapter does not requery the cursor when content changes.
		super(context, cursor, false);
		this.activityRef = new WeakReference(context);
		this.scale = scale;
		this.bitmapCache = new HashMap(64);
		this.drawableManager = DrawableManager.getInstance();
		this.selectMode = selectMode;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		FileItemHolder holder = (FileItemHolder) view.getTag();
		// Column 1 is the album id, boxed to Long as the cache key.
		long albumId = cursor.getLong(1);
		// The art is read from the media store once per album; an album without art is kept as null.
		if (!this.bitmapCache.containsKey(albumId)) {
			Bitmap art = null;
			try {
				// Any exception, such as an album with no art entry, is swallowed. The album is
				// then stored as null and not opened again.
				InputStream in = context.getContentResolver().openInputStream(
						ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId));
				art = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
			}
			this.bitmapCache.put(albumId, art == null ? null : new BitmapDrawable(context.getResources(), art));
		}
		BitmapDrawable bitmapDrawable = (BitmapDrawable) this.bitmapCache
				.get(albumId);
		// The title backdrop is shown only when art exists. INVISIBLE keeps the backdrop's space.
		if (bitmapDrawable != null) {
			holder.imageView.setBackgroundDrawable(bitmapDrawable);
			holder.titleBackView.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setBackgroundDrawable(null);
			holder.titleBackView.setVisibility(View.INVISIBLE);
		}

		ImageView selectView = holder.selectView;
		// The path is stored on the holder on each bind, so the holder always carries the path of
		// the row it currently shows.
		String selectPath = holder.filePath = cursor.getString(4);
		// Same selection rule as the video grid, using the larger select mark.
		if (1 == this.selectMode) {
			selectView.setVisibility(View.VISIBLE);
			if (((FileTransferActivity) this.activityRef.get())
					.containsPath(selectPath)) {
				selectView.setBackgroundDrawable(this.drawableManager.getDrawable(
						context.getApplicationContext(),
						R.drawable.ft_grid_big_select));
			} else {
				selectView.setBackgroundDrawable(null);
			}
		} else {
			selectView.setVisibility(View.GONE);
		}

		holder.titleView.setText(cursor.getString(2));

		// Column 3 is passed as a long to SizeFormatter for the size line.
		holder.sizeView.setText(SizeFormatter.format(cursor.getLong(3)));
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup group) {
		float scale = this.scale;
		LinearLayout cell = new LinearLayout(context);
		cell.setGravity(Gravity.CENTER);
		FileItemHolder holder = new FileItemHolder();
		cell.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		cell.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout artFrame = new RelativeLayout(context);
		artFrame.setBackgroundResource(R.drawable.ft_misic_back);
		
		// The art frame is a fixed square of 100 scaled units; at scale 1.5 that is 150 px.
		cell.addView(artFrame, new LinearLayout.LayoutParams(
				(int) (100.0F * scale), (int) (scale * 100.0F)));

		ImageView artView = new ImageView(context);
		RelativeLayout.LayoutParams artParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		artParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		artFrame.addView(artView, artParams);
		holder.imageView = artView;

		// The select overlay fills the frame and starts GONE; bindView shows it only in select
		// mode 1.
		ImageView selectView = new ImageView(context);
		selectView.setVisibility(View.GONE);
		artFrame.addView(selectView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		holder.selectView = selectView;

		RelativeLayout titleStrip = new RelativeLayout(context);

		TextViewTTF titleView = new TextViewTTF(context);
		titleView.setMaxLines(2);
		titleView.setTextSize(12.0F);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleStrip.addView(titleView, titleParams);
		holder.titleView = titleView;

		ImageView titleBackView = new ImageView(context);
		titleBackView.setBackgroundResource(R.drawable.ft_music_text_back);
		// Starts INVISIBLE, and bindView shows it only for albums with art.
		titleBackView.setVisibility(View.INVISIBLE);
		titleStrip.addView(titleBackView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		holder.titleBackView = titleBackView;

		RelativeLayout.LayoutParams stripParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stripParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Pinned to the frame's bottom and added after the art and select views, so it draws above
		// them.
		artFrame.addView(titleStrip, stripParams);

		TextViewTTF sizeView = new TextViewTTF(context);
		sizeView.setSingleLine(true);
		sizeView.setTextSize(12.0F);
		sizeView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		sizeParams.gravity = Gravity.CENTER_HORIZONTAL;
		cell.addView(sizeView, sizeParams);
		holder.sizeView = sizeView;

		// bindView finds these views through this tag.
		cell.setTag(holder);
		return cell;
	}

}
