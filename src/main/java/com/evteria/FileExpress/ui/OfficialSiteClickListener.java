package com.evteria.FileExpress.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.ShareUtil;

/** Opens the browser at the official site (setting "site_url"); the weibo rows at theirs. */
class OfficialSiteClickListener implements View.OnClickListener {

	private final Activity activity;
	private final String key;

	OfficialSiteClickListener(Activity activity) {
		this(activity, "site_url");
	}

	OfficialSiteClickListener(Activity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ShareUtil.getAddress(key))));
	}
}
