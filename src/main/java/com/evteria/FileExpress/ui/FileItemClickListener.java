package com.evteria.FileExpress.ui;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import unnamed.FileOpener;

/**
 * A tap on a file of the file page opens it, once it is on the storage.
 */
final class FileItemClickListener implements AdapterView.OnItemClickListener {

	private final TransFileListPage page;

	FileItemClickListener(TransFileListPage page) {
		this.page = page;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = page.fileList.get(position).cur_file;
		if (new File(path).isFile())
			FileOpener.open(page, path);
	}
}
