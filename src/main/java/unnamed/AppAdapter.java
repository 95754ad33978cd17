/*
 * Backs a grid of PackageInfo items, building cells with FolderAdapter.newCell and marking them
 * with FolderAdapter.showSelection, so app cells look and select like file cells. Each holder gets
 * the app's sourceDir as its filePath, which is the path the selection check uses.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evteria.FileExpress.ui.FileItemHolder;
import com.evteria.FileExpress.ui.FileTransferActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Grid of installed apps (PackageInfo): icon and label; an app is chosen by its package file
 * (sourceDir). Icons are kept until reset().
 */
public final class AppAdapter extends BaseAdapter {

	private FileTransferActivity activity;
	private float scale;
	private List items;
	private int selectMode;
	private HashMap<String, Drawable> icons = new HashMap<String, Drawable>();

	public AppAdapter(Activity activity, float scale, List items, int selectMode) {
		// The cast requires the host to be a FileTransferActivity; any other Activity throws
		// ClassCastException here.
		this.activity = (FileTransferActivity) activity;
		this.scale = scale;
		this.items = items;
		this.selectMode = selectMode;
	}

	/** Forgets the icons, for a reloaded list. */
	public final void reset() {
		icons.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell already carries its FileItemHolder tag, so only new cells are built.
		View cell = convertView != null ? convertView : FolderAdapter.newCell(activity, scale, new FileItemHolder());
		FileItemHolder holder = (FileItemHolder) cell.getTag();
		PackageInfo info = (PackageInfo) items.get(position);
		Drawable icon = icons.get(info.packageName);
		// Each package's icon is loaded once; later binds reuse the drawable until reset() clears
		// the map.
		if (icon == null) {
			icon = info.applicationInfo.loadIcon(activity.getPackageManager());
			icons.put(info.packageName, icon);
		}
		holder.imageView.setImageDrawable(icon);
		holder.titleView.setText(info.applicationInfo.loadLabel(activity.getPackageManager()));
		holder.filePath = info.applicationInfo.sourceDir;
		FolderAdapter.showSelection(activity, selectMode, holder);
		return cell;
	}
}
