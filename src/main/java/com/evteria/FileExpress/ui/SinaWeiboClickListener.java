package com.evteria.FileExpress.ui;

import android.app.Activity;

/** Opens the browser at the Sina weibo page (setting "sina_weibo_url"). */
final class SinaWeiboClickListener extends OfficialSiteClickListener {

	SinaWeiboClickListener(Activity activity) {
		super(activity, "sina_weibo_url");
	}
}
