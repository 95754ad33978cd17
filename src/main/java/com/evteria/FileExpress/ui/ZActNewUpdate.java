/*
 * Shows an update prompt as a dialog built from intent extras. "message" becomes the title and
 * "messagePage" is HTML rendered in a WebView. Optional extras set the button labels, and the
 * click and key listeners each receive this activity. downloadPath comes from "dpath" and, unlike
 * the other fields, is package-visible.
 */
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
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ActivityInjector.inject(this);
    this.message = getIntent().getStringExtra("message");
    this.messagePage = getIntent().getStringExtra("messagePage");
    this.downloadPath = getIntent().getStringExtra("dpath");
    this.positiveText = getIntent().getStringExtra("positive");
    this.negativeText = getIntent().getStringExtra("negative");
    WebView webView = new WebView(this);
    webView.getSettings().setDefaultTextEncodingName("UTF-8");
    // Uses a null base URL, and the page HTML is read as UTF-8.
    webView.loadDataWithBaseURL(null, this.messagePage, "text/html", "utf-8", null);
    // Built-in labels are used when the positive or negative extra is missing.
    String positive = this.positiveText != null ? this.positiveText : "确定";
    String negative = this.negativeText != null ? this.negativeText : "取消";
    AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(webView).setTitle(this.message).setPositiveButton(positive, new PositiveClickListener(this)).setNegativeButton(negative, new NegativeClickListener(this));
    builder.setOnKeyListener(new UpdateKeyListener(this));

    builder.create().show();
  }
}
