/*
 * Supplies grid cells for a list of File entries and shares its cell builder and selection marking
 * with AppAdapter. getView reuses a cell's FileItemHolder, stores the entry's path in it, picks
 * the folder icon or the ICONS entry for the FileOpener type, then calls showSelection, which asks
 * the activity whether that path is selected. The null entry stores no path, so it is never
 * marked.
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

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.DrawableManager;
import com.evteria.FileExpress.ui.FileItemHolder;
import com.evteria.FileExpress.ui.FileTransferActivity;
import com.evteria.FileExpress.ui.control.TextViewTTF;

import java.io.File;
import java.util.List;

/**
 * Grid of a folder's entries (File); a null entry is the way up, shown as "..". Each cell shows
 * the type's icon, the name and, in selectMode 1, the selection mark.
 */
public class FolderAdapter extends BaseAdapter {

	/** Icons of FileOpener types 2..8. */
	private static final int[] ICONS = { R.drawable.ft_grid_apk, R.drawable.ft_grid_image, R.drawable.ft_grid_audio,
			R.drawable.ft_grid_video, R.drawable.ft_grid_text, R.drawable.ft_grid_zip, R.drawable.ft_grid_unknow };
	private FileTransferActivity activity;
	private float scale;
	private List files;
	private int selectMode;

	public FolderAdapter(Context context, float scale, List files, int selectMode) {
		// The cast means the context must be a FileTransferActivity, whose containsPath decides
		// the marks.
		this.activity = (FileTransferActivity) context;
		this.scale = scale;
		this.files = files;
		this.selectMode = selectMode;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** A cell of icon (with the selection mark over it) and name; the holder is its tag. */
	static View newCell(Context context, float scale, FileItemHolder holder) {
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		// AbsListView params are set because the cell becomes a direct child of the grid.
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		RelativeLayout frame = new RelativeLayout(context);
		// The icon frame is 60 units times scale on each side, e.g. 90 px when scale is 1.5.
		cell.addView(frame, new LinearLayout.LayoutParams((int) (scale * 60), (int) (scale * 60)));
		holder.imageView = new ImageView(context);
		frame.addView(holder.imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		holder.selectView = new ImageView(context);
		// The mark view is added after the icon, so it is drawn over it in the same frame.
		frame.addView(holder.selectView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		holder.titleView = new TextViewTTF(context);
		holder.titleView.setMaxLines(2);
		holder.titleView.setTextSize(12);
		holder.titleView.setGravity(Gravity.CENTER);
		holder.titleView.setTextColor(Color.WHITE);
		cell.addView(holder.titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// getView here and in AppAdapter read the holder back from this tag when a cell is
		// recycled.
		cell.setTag(holder);
		return cell;
	}

	/** Shows the mark when selectMode is 1 and the activity holds the holder's path. */
	static void showSelection(FileTransferActivity activity, int selectMode, FileItemHolder holder) {
		// Outside selectMode 1 the mark view is GONE, whatever the selection holds.
		holder.selectView.setVisibility(selectMode == 1 ? View.VISIBLE : View.GONE);
		// The mark is the view's background, and setting null on an unselected cell clears a mark
		// left from the cell's last use.
		holder.selectView.setBackgroundDrawable(holder.filePath != null && activity.containsPath(holder.filePath)
				? DrawableManager.getInstance().getDrawable(activity, R.drawable.ft_grid_sm_select) : null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView : newCell(activity, scale, new FileItemHolder());
		FileItemHolder holder = (FileItemHolder) cell.getTag();
		File file = (File) files.get(position);
		// The null entry stores a null path, which showSelection treats as unselected.
		holder.filePath = file == null ? null : file.getPath();
		// The null test must come first, since isDirectory would fail on the ".." entry.
		// FileOpener types run 2..8, so minus 2 indexes ICONS 0..6: a .png is type 3 and gets
		// ICONS[1], the image icon.
		holder.imageView.setImageResource(file == null || file.isDirectory() ? R.drawable.ft_grid_folder
				: ICONS[FileOpener.getFileType(file) - 2]);
		holder.titleView.setText(file == null ? ".." : file.getName());
		showSelection(activity, selectMode, holder);
		return cell;
	}
}
