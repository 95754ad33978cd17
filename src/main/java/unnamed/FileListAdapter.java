/*
 * Builds each row fresh from one TStatusData: a name line from the last segment of cur_file, a
 * size line and a status label chosen by the status code. The convert view is never reused, so
 * every call to getView creates new views.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.ui.control.TextViewTTF;

import java.io.File;
import java.util.List;

/**
 * The files of one transfer, each with its name, size and own status; a file on the move shows
 * its done and total size.
 */
public final class FileListAdapter extends BaseAdapter {

	/** Status texts by code 0 to 10. */
	private static final int[] STATUS_TEXTS = { R.string.ft_txt_tran_unknow, R.string.ft_txt_wait_rec,
			R.string.ft_txt_recing, R.string.ft_txt_can_rec, R.string.ft_txt_rec_lose, R.string.ft_txt_rec_success,
			R.string.ft_txt_wait_send, R.string.ft_txt_sending, R.string.ft_txt_can_send, R.string.ft_txt_send_lose,
			R.string.ft_txt_send_success };

	private Context context;
	private float density;
	/**
	 * The list is held by reference, so the rows follow its changes after notifyDataSetChanged.
	 */
	private List<TStatusData> files;

	public FileListAdapter(Context context, float density, List<TStatusData> files) {
		this.context = context;
		this.density = density;
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int pos) {
		return files.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convert, ViewGroup parent) {
		TStatusData file = files.get(pos);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// Padding of 10 dp, e.g. 15 px at density 1.5.
		int pad = (int) (10 * density);
		row.setPadding(pad, pad, pad, pad);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		// Weight 1 with zero width lets the name column take the space left after the status
		// label.
		row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		TextView name = new TextViewTTF(context);
		name.setTextSize(16);
		name.setTextColor(0xFFFFFFFF);
		name.setSingleLine(true);
		// A middle ellipsis keeps both the start of a long name and its extension visible.
		name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		name.setText(new File(file.cur_file).getName());
		column.addView(name);

		TextView size = new TextViewTTF(context);
		size.setTextSize(14);
		String total = SizeFormatter.format(file.cur_file_total_size);
		// Codes 2 and 7 index the receiving and sending texts in STATUS_TEXTS, so only a file in
		// motion shows transferred size, a slash and total size; any other code shows the total
		// alone.
		size.setText(file.status == 2 || file.status == 7
				? SizeFormatter.format(file.cur_file_transfer_size) + "/" + total : total);
		column.addView(size);

		TextView status = new TextViewTTF(context);
		status.setTextSize(14);
		status.setTextColor(0xFFB0FF00);
		// A code outside 0..10 leaves the status label empty instead of indexing past the array.
		if (file.status >= 0 && file.status < STATUS_TEXTS.length)
			status.setText(STATUS_TEXTS[file.status]);
		row.addView(status);
		return row;
	}
}
