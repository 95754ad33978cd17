package com.evteria.FileExpress.ui;

import android.app.Activity;

/** Opens the browser at the Tencent weibo page (setting "tencent_weibo_url"). */
final class TencentWeiboClickListener extends OfficialSiteClickListener {

	TencentWeiboClickListener(Activity activity) {
		super(activity, "tencent_weibo_url");
	}
}
