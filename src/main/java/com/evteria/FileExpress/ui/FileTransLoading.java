/*
 * Shows a full-screen loading image as a startup page, starts LoadingThread, initializes
 * StartupHelper and posts message 0 to its LoadingHandler 1.5 seconds later. onInit passes false
 * for both base options, whatever the caller gave.
 */
package com.evteria.FileExpress.ui;

import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.act.ActBase;

public class FileTransLoading extends ActBase
{
    private Handler handler = new LoadingHandler(this);

    @Override
    protected final void onInit(boolean logoShow, boolean scrollGone)
    {
        super.onInit(false, false);

        new LoadingThread(this).start();

        unnamed.StartupHelper.init(this);
        
        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(R.drawable.loading);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        contentLayout.addView(iv, params);
        
        handler.sendEmptyMessageDelayed(0, 1500L);
    }
    
    /**
     * Returns false for every key without calling the superclass handler, so Activity's own
     * key-down handling does not run on this page.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }
}
