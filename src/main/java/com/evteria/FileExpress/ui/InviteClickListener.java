/*
 * Handles taps in the invite menu. Id 0 posts message 4113 to the activity's handler, and id 2
 * opens an SMS composer whose body is the recommendation text formatted with the share link.
 */
package com.evteria.FileExpress.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.kuaichuandashi22.R;

import unnamed.ShareUtil;

final class InviteClickListener
  implements View.OnClickListener
{
  private MenuClickListener menuListener;

  InviteClickListener(MenuClickListener menuListener)
  {
    this.menuListener = menuListener;
  }

  @Override
  public final void onClick(View view)
  {
    // Only ids 0 and 2 act, but every click, matched or not, dismisses the invite menu.
    switch (view.getId())
    {
    case 0:
      this.menuListener.activity.handler.sendEmptyMessage(4113);
      break;
    case 2:
		// The smsto URI carries no recipient, so the user picks one in the messaging app.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: "));
		intent.putExtra("sms_body", this.menuListener.activity.getString(R.string.ft_recommend_txt, ShareUtil.getShareLink()));
		this.menuListener.activity.startActivity(intent);
		com.flurry.android.FlurryAgent.logEvent("Fast_start_xwj_Invitation");
      break;
    }
    this.menuListener.activity.inviteMenu.dismiss();
  }
}
