package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.DrawableManager;
import com.evteria.FileExpress.ui.FileItemHolder;
import com.evteria.FileExpress.ui.FileTransferActivity;
import com.evteria.FileExpress.ui.control.TextViewTTF;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Cursor-backed grid of music files. Each cell shows album art, a selection mark, the title and
 * the size.
 */
public final class MusicListAdapter extends CursorAdapter {
	private final WeakReference activityRef;
	private int selectMode;
	private final float scale;
	/**
	 * Keyed by album id; the long from the cursor autoboxes to Long.
	 */
	private HashMap bitmapCache;
	private DrawableManager drawableManager;

	public MusicListAdapter(Context context, Cursor cursor, float scale,
			int selectMode) {
		super(context, cursor, false);
		this.activityRef = new WeakReference((Activity) context);
		this.scale = scale;
		this.bitmapCache = new HashMap(64);
		this.drawableManager = DrawableManager.getInstance();
		this.selectMode = selectMode;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		FileItemHolder holder = (FileItemHolder) view.getTag();
		// Cursor columns: 1 is the album id, 2 the title, 3 the size in bytes, 4 the file path.
		long albumId = cursor.getLong(1);
		// The art is read from the media store once per album; an album without art is kept as null.
		if (!this.bitmapCache.containsKey(albumId)) {
			Bitmap art = null;
			try {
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
		// The title backdrop is shown only when art exists. 4 is INVISIBLE, which keeps the
		// backdrop's space.
		if (bitmapDrawable != null) {
			holder.imageView.setBackgroundDrawable(bitmapDrawable);
			holder.titleBackView.setVisibility(0);
		} else {
			// Clearing here stops a recycled view from keeping the art of another row.
			holder.imageView.setBackgroundDrawable(null);
			holder.titleBackView.setVisibility(4);
		}

		ImageView selectView = holder.selectView;
		String selectPath = holder.filePath = cursor.getString(4);
		// Same selection rule as the image grid, using the larger select mark.
		if (1 == this.selectMode) {
			selectView.setVisibility(0);
			if (((FileTransferActivity) this.activityRef.get())
					.containsPath(selectPath)) {
				Drawable selectDrawable = this.drawableManager.getDrawable(
						context.getApplicationContext(),
						R.drawable.ft_grid_big_select);
				selectView.setBackgroundDrawable(selectDrawable);
			} else {
				selectView.setBackgroundDrawable(null);
			}
		} else {
			selectView.setVisibility(8);
		}

		TextView textView;
		textView = holder.titleView;
		String localString1 = cursor.getString(2);
		textView.setText(localString1);

		textView = holder.sizeView;
		textView.setText(SizeFormatter.format(cursor.getLong(3)));
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup group) {
		float scale = this.scale;
		LinearLayout localLL = new LinearLayout(context);
		localLL.setGravity(17);
		FileItemHolder holder = new FileItemHolder();
		AbsListView.LayoutParams localLayoutParams = new AbsListView.LayoutParams(
				-1, -1);
		localLL.setLayoutParams(localLayoutParams);
		localLL.setOrientation(1);

		RelativeLayout localRL = new RelativeLayout(context);
		localRL.setBackgroundResource(R.drawable.ft_misic_back);
		
		LinearLayout.LayoutParams localLP1 = new LinearLayout.LayoutParams(
				(int) (100.0F * scale), (int) (scale * 100.0F));
		localLL.addView(localRL, localLP1);

		ImageView localIV1 = new ImageView(context);
		RelativeLayout.LayoutParams localRP1 = new RelativeLayout.LayoutParams(
				-1, -1);
		// 14 centres the art horizontally.
		localRP1.addRule(14);
		localRL.addView(localIV1, localRP1);
		holder.imageView = localIV1;

		ImageView localIV2 = new ImageView(context);
		localIV2.setVisibility(8);
		RelativeLayout.LayoutParams localRP2 = new RelativeLayout.LayoutParams(
				-1, -1);
		localRL.addView(localIV2, localRP2);
		holder.selectView = localIV2;

		RelativeLayout localRL2 = new RelativeLayout(context);

		TextViewTTF localTV1 = new TextViewTTF(context);
		localTV1.setMaxLines(2);
		localTV1.setTextSize(12.0F);
		localTV1.setGravity(17);
		localTV1.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams localRLP3 = new RelativeLayout.LayoutParams(
				-2, -2);
		localRLP3.addRule(13);
		localRL2.addView(localTV1, localRLP3);
		holder.titleView = localTV1;

		ImageView localIV3 = new ImageView(context);
		localIV3.setBackgroundResource(R.drawable.ft_music_text_back);
		// Starts hidden; bindView shows it only when album art is cached.
		localIV3.setVisibility(4);
		localRL2.addView(localIV3, new RelativeLayout.LayoutParams(
				-1, -2));
		holder.titleBackView = localIV3;

		RelativeLayout.LayoutParams localRP3 = new RelativeLayout.LayoutParams(
				-1, -2);
		// 12 pins the title strip to the bottom of the art frame.
		localRP3.addRule(12);
		localRL.addView(localRL2, localRP3);

		TextViewTTF localTV2 = new TextViewTTF(context);
		localTV2.setSingleLine(true);
		localTV2.setTextSize(12.0F);
		localTV2.setGravity(17);
		LinearLayout.LayoutParams localLA3 = new LinearLayout.LayoutParams(
				-2, -2);
		localLA3.gravity = 1;
		localLL.addView(localTV2, localLA3);
		holder.sizeView = localTV2;

		localLL.setTag(holder);
		return localLL;
	}

}
