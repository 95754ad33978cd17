package com.evteria.FileExpress.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Items of R.array.ft_select_photos: 0 takes a picture (request 1024), 1 picks one from the
 * gallery (request 1026); FileTransLoginPage.onActivityResult takes the result.
 */
final class HeadPhotoItemListener implements DialogInterface.OnClickListener {

	private final HeadChangeTouchListener listener;

	HeadPhotoItemListener(HeadChangeTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			listener.page.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1024);
		} else if (which == 1) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			listener.page.startActivityForResult(intent, 1026);
		}
	}
}
