/*
 * Builds a feedback form and collects device details when the page is initialized. onInit first
 * reads the manufacturer, model and build display id through reflection on
 * android.os.SystemProperties, together with the text of /proc/self/net/dev, and joins them into
 * deviceInfoHeader. It then adds two labels, a multi-line message box, a contact field and a
 * full-width send button to contentLayout. The edit fields are package-private fields, and the
 * send listener and the handler are each handed this activity. Both readers catch every exception
 * and return an empty or partial string instead of throwing.
 */
package com.evteria.FileExpress.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.component.SimpleButton;
import com.evteria.FileExpress.ui.act.ActBase;
import com.evteria.FileExpress.ui.control.TextViewTTF;
import com.evteria.FileExpress.ui.control.item.TitleBar;

import sdk.hook.entry.ActivityInjector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Feedback screen: message box, contact field and send button. deviceInfoHeader is built in
 * onInit and stays null until then.
 */
public class FileTransFeedBack extends ActBase
{
    String deviceInfoHeader;
    EditText contentEdit, contactEdit;
    String feedbackContent;
    ProgressDialog progressDialog;
    String feedbackLog;
    /**
     * The handler is created with the instance, so it exists before onInit runs.
     */
    Handler handler = new FeedbackHandler(this);

    private static String readNetDevInfo()
    {
        // /proc/self/net/dev is the Linux per-interface traffic table for the current process.
        File devFile = new File("/proc/self/net/dev");
        StringBuffer info = new StringBuffer();
        try
        {
            // When the file is missing the method returns an empty string without opening
            // anything.
            if (!devFile.exists())
                return "";

            BufferedReader reader = new BufferedReader(
                    new FileReader(devFile));
            while (true)
            {
                String line = reader.readLine();
                if (line == null)
                    break;
                // Each line is kept as read and ends with a space and a newline, so the table
                // layout survives in the header.
                info.append(line + " \n");
            }
            reader.close();
        }
        catch (Exception e)
        {
            // An exception part way through is printed and swallowed, and the lines appended
            // before it are still returned.
            e.printStackTrace();
        }
        return info.toString();
    }

    static String appendLog(FileTransFeedBack page, Object o)
    {
        // The concatenated result is assigned to the page's feedbackLog first and then returned,
        // so the caller sees the new full log.
        return page.feedbackLog = page.feedbackLog + o;
    }

    private static String getSystemProperty(String key)
    {
        String value = "";
        try
        {
            // SystemProperties.get(String) is static, so invoke gets a null receiver; if the class
            // or method cannot be reached, value stays an empty string.
            value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", new Class[] { String.class }).invoke(
                            null, new Object[] { key });
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return value;
    }

    @Override
    protected final void onInit(boolean logoShow, boolean scrollGone)
    {
        super.onInit(logoShow, scrollGone);

        StringBuffer makerPrefix = new StringBuffer()
                .append(getSystemProperty("ro.product.manufacturer")).append(
                        ":");
        String model = getSystemProperty("ro.product.model");
        // The device string is manufacturer, a colon, then model: maker M and model X1 give M:X1.
        String device = makerPrefix + model;
        String rom = new StringBuffer().append(
                getSystemProperty("ro.build.display.id")).toString();
        // The network table is read in full during onInit, before any view is built.
        String netInfo = readNetDevInfo();

        // The header opens with nine line breaks and a row of equals signs, followed by a Chinese
        // notice asking the user to keep the block, then the device, ROM and network lines.
        deviceInfoHeader = "\n\n\n\n\n\n\n\n\n" + "==========================\n"
                + "以下信息是手机的网卡信息,有助于我们诊断问题,请保留:" + "\n" + "机型:" + device
                + " " + "\n" + "ROM:" + rom + "+ \n" + "网卡信息: \n" + netInfo;

        int titleHeight = (int) (40.0F * density);

        TitleBar bar = new TitleBar(this);
        bar.setTitle(this.getResources().getString(
                R.string.ft_txt_feedback));
        bar.addButton(1, new int[] { 0,
                -1 }, R.drawable.selector_back_button,
                new FeedBackBackListener(this));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, titleHeight);
        titleContainer.addView(bar, layoutParams);

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // textViewParams and editParams hold the same 10dp left, top and right margins, and each
        // object is shared by every view it is passed to.
        textViewParams.setMargins((int) (10.0F * density),
                (int) (10.0F * density), (int) (10.0F * density), 0);

        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editParams.setMargins((int) (10.0F * density),
                (int) (10.0F * density), (int) (10.0F * density), 0);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.setMargins((int) (10.0F * density),
                (int) (10.0F * density), (int) (10.0F * density), 0);

        TextView locateTV = new TextViewTTF(this);
        locateTV.setText(R.string.ft_txt_feedbacktext1);
        // The first label is 12sp; the label below has the same string at 15sp.
        locateTV.setTextSize(12.0F);
        locateTV.setTextColor(Color.WHITE);
        contentLayout.addView(locateTV, textViewParams);

        TextView contentTitle = new TextViewTTF(this);
        contentTitle.setText(R.string.ft_txt_feedbacktext1);
        contentTitle.setTextSize(15.0F);
        contentTitle.setTextColor(Color.WHITE);
        contentLayout.addView(contentTitle, textViewParams);

        contentEdit = new EditText(this);
        contentEdit.setTextColor(Color.WHITE);
        contentEdit.setBackgroundResource(R.drawable.bg_feedback_content);
        contentEdit.setHeight((int) (140.0F * density));
        // The message box is fixed at 140dp by setting both the height and the maximum height to
        // the same value.
        contentEdit.setMaxHeight((int) (140.0F * density));
        // The line limit is 4 scaled by density: at density 2 it is 8 lines, and at density 1.5 it
        // is 6.
        contentEdit.setMaxLines((int) (4.0F * density));
        // The multi-line flag lets Enter insert line breaks in this plain text field.
        contentEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentLayout.addView(contentEdit, editParams);

        TextView contactTitle = new TextViewTTF(this);
        contactTitle.setText(R.string.ft_txt_contact);
        contactTitle.setTextSize(15.0F);
        contactTitle.setTextColor(Color.WHITE);
        contentLayout.addView(contactTitle, textViewParams);

        contactEdit = new EditText(this);
        contactEdit.setTextSize(15.0F);
        contactEdit.setBackgroundResource(R.drawable.bg_feedback_address);
        contactEdit.setHint("请填写您的邮箱或手机号以便给您回复");
        contactEdit.setTextColor(Color.WHITE);
        // The contact field stays on one line, unlike the message box.
        contactEdit.setSingleLine(true);
        contentLayout.addView(contactEdit, editParams);

        SimpleButton btn = new SimpleButton(this);
        btn.showSendText(R.string.ft_txt_feedbacksend);
        // Full-width button with 15dp side margins, 20dp below the contact field.
        LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sendParams.setMargins((int) (15.0F * density),
                (int) (20.0F * density), (int) (15.0F * density), 0);
        contentLayout.addView(btn, sendParams);
        // The send listener is handed this activity.
        btn.setOnClickListener(new FeedBackSendListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // ActivityInjector.inject receives this activity after the base onCreate has returned.
        ActivityInjector.inject(this);
    }
}
