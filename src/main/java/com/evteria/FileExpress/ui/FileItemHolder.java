package com.evteria.FileExpress.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views and path of one grid cell of the file picker.
 */
public final class FileItemHolder {
	public String imageKey;
	public String filePath;
	public ImageView imageView;
	public ImageView selectView;
	public ImageView titleBackView;
	public TextView titleView;
	public TextView sizeView;
}
