package com.evteria.FileExpress.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.WebView;

import sdk.loader.core.ActivityInjector;

public class ZActNewUpdate extends Activity
{
  private String message;
  private String messagePage;
  private String positiveText;
  private String negativeText;
  String downloadPath;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    ActivityInjector.inject(this);
    // Any of these extras may be null. Null button labels fall back to the fixed defaults below.
    this.message = getIntent().getStringExtra("message");
    this.messagePage = getIntent().getStringExtra("messagePage");
    this.downloadPath = getIntent().getStringExtra("dpath");
    this.positiveText = getIntent().getStringExtra("positive");
    this.negativeText = getIntent().getStringExtra("negative");
    WebView localWebView = new WebView(this);
    localWebView.getSettings().setDefaultTextEncodingName("UTF-8");
    // Renders the messagePage HTML with a null base URL.
    localWebView.loadDataWithBaseURL(null, this.messagePage, "text/html", "utf-8", null);
    AlertDialog localAlertDialog;
    String positive = this.positiveText != null ? this.positiveText : "确定";
    String str = this.negativeText != null ? this.negativeText : "取消";
    // The dialog is built and shown straight from onCreate, and both button listeners receive this
    // activity.
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this).setView(localWebView).setTitle(this.message).setPositiveButton(positive, new PositiveClickListener(this)).setNegativeButton(str, new NegativeClickListener(this));
    localBuilder.setOnKeyListener(new UpdateKeyListener(this));

    localAlertDialog = localBuilder.create();

    localAlertDialog.show();
  }
}
