package com.evteria.FileExpress.ui;

import android.widget.ImageView;

/**
 * Views and path of one cell of the photos page.
 */
public final class ImageItemHolder {
	public String path;
	public ImageView imageView;
	public ImageView selectView;
}
