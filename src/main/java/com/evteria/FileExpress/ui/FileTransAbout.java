package com.evteria.FileExpress.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.act.ActBase;
import com.evteria.FileExpress.ui.control.TextViewTTF;
import com.evteria.FileExpress.ui.control.item.TitleBar;

import sdk.hook.entry.ActivityInjector;

public class FileTransAbout extends ActBase
{
    @Override
    protected final void onInit(boolean logoShow, boolean scrollGone)
    {
        super.onInit(logoShow, scrollGone);

        // Channel switches, compared against this build's CID
        boolean linksDisabled = "6605001".equals("4501100") || "6603001".equals("4501100")
                || "2039000".equals("4501100") || "2040000".equals("4501100");
        // hideSiteRow decides whether the official-site row is added; false with these literals,
        // so the row is shown.
        boolean hideSiteRow = "4502043".equals("4501100") || "6608001".equals("4501100");

        this.rootLayout.setBackgroundResource(R.drawable.bg_about);

        // The title is 40dp high, cut to a whole pixel count: at density 1.5 this is 60 px, and at
        // density 1.33 it is 53.2, stored as 53.
        int titleHeight = (int)(40.0F * density);

        TitleBar bar = new TitleBar(this);
        bar.setTitle(getResources().getString(R.string.ft_txt_about));
        // The back drawable goes on the title bar together with an AboutBackListener that is
        // handed this activity.
        bar.addButton(1, new int[] { 0, -1 }, 
                R.drawable.selector_back_button, new AboutBackListener(this));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, titleHeight);
        this.titleContainer.addView(bar, layoutParams);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView logoView = new ImageView(this);
        logoView.setImageResource(R.drawable.img_about);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The logo has 20dp on the left and 40dp above it, the largest top gap in the column apart
        // from the UID row.
        layoutParams.setMargins((int)(20.0F * density), (int)(40.0F * density), 0, 0);
        layout.addView(logoView, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int)(20.0F * density), (int)(10.0F * density), 0, 0);
        TextView versionTv = new TextViewTTF(this);
        // The version suffix is a fixed literal joined to the localized label, so it does not
        // follow the installed package.
        versionTv.setText(getResources().getString(R.string.about_version) + "ANDROID_FE_1.0.1");
        layout.addView(versionTv, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int)(20.0F * density), (int)(5.0F * density), 0, 0);
        TextView siteTv = new TextViewTTF(this);
        siteTv.setText(getResources().getString(R.string.about_official_website));
        // When linksDisabled is set the text is still shown but does nothing when tapped.
        if(!linksDisabled)
        {
            // This runs because linksDisabled is false: none of its four literals equals 4501100,
            // the value also shown in the CID row below.
            siteTv.setOnClickListener(new OfficialSiteClickListener(this));
        }
        if(!hideSiteRow)
        {
            // If hideSiteRow were true, siteTv would still be built and could still get its
            // listener, but it would never be attached to the column.
            layout.addView(siteTv, layoutParams);
        }

        TextView qqTv = new TextViewTTF(this);
        qqTv.setText(getResources().getString(R.string.about_qq_group));
        // qqTv takes the same LayoutParams object as siteTv (20dp left, 5dp top), and it keeps
        // those margins even when the site row is not added.
        layout.addView(qqTv, layoutParams);

        // weiboLine keeps LinearLayout's default horizontal orientation, so the label sits to the
        // left of the icon column.
        LinearLayout weiboLine = new LinearLayout(this);
        TextView weiboTv = new TextViewTTF(this);
        weiboTv.setText(getResources().getString(R.string.about_webo));
        weiboLine.addView(weiboTv);
        
        LinearLayout iconColumn = new LinearLayout(this);
        iconColumn.setOrientation(LinearLayout.VERTICAL);
        final ImageView iconSina = new ImageView(this);
        iconSina.setImageResource(R.drawable.btn_sina_webo);
        if(!linksDisabled)
        {
            // The same linksDisabled gate as the site text; with the flag set, both icons would be
            // shown without click handling.
            iconSina.setOnClickListener(new SinaWeiboClickListener(this));
        }
        iconColumn.addView(iconSina);
        
        final ImageView iconTencent = new ImageView(this);
        iconTencent.setImageResource(R.drawable.btn_tencent_webo);
        if(!linksDisabled)
        {
            iconTencent.setOnClickListener(new TencentWeiboClickListener(this));
        }
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int)(10 * density), 0, 0);
        // Only the second icon gets a 10dp top margin, which is the gap between the two stacked
        // icons.
        iconColumn.addView(iconTencent,  layoutParams);
        
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) (20.0F * density), (int) (5.0F * density),
                0, 0);
        // The weibo row (label, then the icon column) takes the margins just set.
        weiboLine.addView(iconColumn);
        layout.addView(weiboLine, layoutParams);
        
        // The UID row is added only when GlobalConfig holds a non-null UID; otherwise the CID row
        // follows the weibo row with only its own 5dp gap.
        String uid = unnamed.GlobalConfig.getInstance().get("UID");
        if (uid != null)
        {
            TextView uidTv = new TextViewTTF(this);
            uidTv.setText(getResources().getString(R.string.about_uid) + uid);
            
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) (20.0F * density),
                    (int) (50.0F * density), 0, 0);
            // The 50dp top margin separates the UID and everything after it from the contact rows
            // above.
            layout.addView(uidTv, layoutParams);
        }

        TextView cidTv = new TextViewTTF(this);
        // The CID is a literal with a full-width colon and the same number the channel switches
        // compare against.
        cidTv.setText("CID：4501100");
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) (20.0F * density),
                (int) (5.0F * density), 0, 0);
        layout.addView(cidTv, layoutParams);

        TextView copyrightTv = new TextViewTTF(this);
        copyrightTv
                .setText(getResources().getString(R.string.about_copyright));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) (20.0F * density),
                (int) (5.0F * density), 0, 0);
        layout.addView(copyrightTv, layoutParams);

        TextView rightReseredTv = new TextViewTTF(this);
        rightReseredTv.setText(getResources().getString(
                R.string.about_rights_reserved_en));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) (20.0F * density),
                (int) (5.0F * density), 0, 0);
        layout.addView(rightReseredTv, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // The finished column fills contentLayout in both directions.
        this.contentLayout.addView(layout, layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // ActivityInjector.inject receives this activity after the base onCreate has returned.
        ActivityInjector.inject(this);
    }

}
