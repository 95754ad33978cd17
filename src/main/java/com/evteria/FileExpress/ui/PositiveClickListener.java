package com.evteria.FileExpress.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppLog;
import unnamed.ShareUtil;

/**
 * The update dialog's positive button: downloads dpath into storage on a thread of its own, then
 * offers the file for install and closes the page (also when the download failed).
 */
final class PositiveClickListener implements DialogInterface.OnClickListener, Runnable {

	private final ZActNewUpdate activity;
	private File file;

	PositiveClickListener(ZActNewUpdate activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new Thread(this).start();
	}

	@Override
	public final void run() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			byte[] data = ShareUtil.exchange(activity.downloadPath, null);
			File target = new File(Environment.getExternalStorageDirectory(), "FileExpress_update.apk");
			try {
				if (data != null) {
					FileOutputStream out = new FileOutputStream(target);
					out.write(data);
					out.close();
					file = target;
				}
			} catch (IOException e) {
				AppLog.log("save " + target + ": " + e);
			}
			activity.runOnUiThread(this);
			return;
		}
		if (file != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
		activity.finish();
	}
}
