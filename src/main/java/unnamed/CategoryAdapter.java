/*
 * Supplies a fixed set of six category labels from string resources to a list, colouring the label
 * whose position matches the selected index.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.control.TextViewTTF;

import java.util.ArrayList;

public final class CategoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;
	/**
	 * Starts at 0, so the first label is highlighted until a caller changes it; setSelectedIndex
	 * does not notify the list, so a change shows only when rows are next drawn.
	 */
	private int selectedIndex;
	
	public CategoryAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}
	
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	private static int[] labelIds = {
		R.string.ft_text_app,
		R.string.ft_text_photo,
		R.string.ft_text_music,
		R.string.ft_text_video,
		R.string.ft_text_browsingfiles,
		R.string.ft_text_inbox,
	};
	
	@Override
	public int getCount() {
		// Row count comes from the label table, not from items, which getView only tests for null.
		return labelIds.length;
	}

	@Override
	public Object getItem(int pos) {
		return Integer.valueOf(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		TextView textView = new TextViewTTF(context);
		textView.setTextSize(16);
		
		// With a null items list every row is a blank text view.
		if (items != null) {
			String label = context.getResources().getString(labelIds[pos]);
			if (pos == selectedIndex) {
				textView.setText(label);
				textView.setTextColor(0xFFB0FF00);
			} else {
				textView.setText(label);
			}
		}
		
		return textView;
	}
}
