/*
 * Builds the seven cells of a file-category grid, each showing an icon, a label and a file count.
 * The three static arrays are parallel, so a position indexes textIds, iconIds and categoryKeys
 * together. categoryKeys maps each position to its key in the count map passed to the constructor.
 * getView builds a new view tree on every call and ignores convertView, so each cell reads the
 * current counts when it is bound.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.control.TextViewTTF;

import java.util.HashMap;

public final class FileCategoryAdapter extends BaseAdapter {
	/**
	 * Labels in display order. Their count sets getCount, so iconIds and categoryKeys must hold at
	 * least as many entries or getView throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] textIds = new int[] { R.string.ft_text_app,
			R.string.ft_text_photo, R.string.ft_text_music,
			R.string.ft_text_video, R.string.ft_text_doc,
			R.string.ft_text_zip, R.string.ft_text_other };

	private static final int[] iconIds = new int[] {
			R.drawable.ft_grid_apk,
			R.drawable.ft_grid_image,
			R.drawable.ft_grid_audio,
			R.drawable.ft_grid_video,
			R.drawable.ft_grid_text,
			R.drawable.ft_grid_zip,
			R.drawable.ft_grid_unknow};
	
	/**
	 * Count-map key for each position: position 0 reads key 2 and position 6 reads key 8. Keys are
	 * autoboxed to Integer at lookup, so the map must use Integer keys for a match.
	 */
	private static final int[] categoryKeys = new int[] { 2, 3, 4, 5, 6, 7, 8 };
	private Context context;
	/**
	 * Category key to file count, held by reference, so changes to the map show on the next
	 * getView.
	 */
	private HashMap counts;
	/**
	 * Multiplier from layout units to pixels; at scale 2.0 the 130-unit cell height becomes 260
	 * px.
	 */
	private float scale;

	public FileCategoryAdapter(Context context, float scale,
			HashMap countMap) {
		this.context = context;
		this.scale = scale;
		this.counts = countMap;
	}

	@Override
	public int getCount() {
		return textIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not category data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout outerLayout = new LinearLayout(context);
		outerLayout.setGravity(Gravity.CENTER);
		outerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		outerLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout mainLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (scale * 130.0F));
		outerLayout.addView(mainLayout, mainParams);

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.setId(1);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.addView(contentLayout, contentParams);

		ImageView iconView = new ImageView(context);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(iconView, iconParams);

		TextView textView = new TextViewTTF(context);
		textView.setMaxLines(2);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextSize(16.0F);
		textView.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = (int) (scale * 15.0F);
		contentLayout.addView(textView, textParams);

		ImageView bottomView = new ImageView(context);
		bottomView.setBackgroundResource(R.drawable.ft_icon_memitem_bot);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// bottomView sits in the same RelativeLayout as the centered content block, pinned to the
		// bottom edge beneath it.
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayout.addView(bottomView, bottomParams);
		iconView.setBackgroundResource(iconIds[position]);
		
		// A missing key and a null value both show as 0. For example, position 1 reads key 3, and
		// with no entry for 3 the cell shows a count of 0. A value that is not an Integer throws
		// ClassCastException.
		Integer countObj = (Integer) this.counts.get(categoryKeys[position]);
		if (countObj == null)
			countObj = Integer.valueOf(0);
		// Label and count are joined with no separator, so any spacing must come from the
		// ft_text_file_count format, which receives the count as its only argument.
		textView.setText(this.context.getResources().getString(textIds[position])
			+ String.format(this.context.getResources().getString(R.string.ft_text_file_count),countObj));
		
		return outerLayout;
	}

}
