/*
 * Builds the home page and keeps the user's avatar path and name in PreferenceStore. onInit adds a
 * title bar with a more button and a panel holding the avatar-and-name box, a background strip,
 * and the send and inbox buttons. It loads any saved photo and, while the help flag is absent or
 * "true", adds a two-page swipeable help overlay to rootLayout. Picked or captured images return
 * through onActivityResult, are shown, and are saved under a file name built from the stored imei
 * and the time, with the path written back to preferences. onResume refills the name and moves
 * focus to a zero-size view.
 */
package com.evteria.FileExpress.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.component.LUserBoxLayout;
import com.evteria.FileExpress.component.LineWorkspace;
import com.evteria.FileExpress.component.MainMenu;
import com.evteria.FileExpress.component.PageChangeListener;
import com.evteria.FileExpress.component.PointBarTwo;
import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.ui.act.ActBase;
import com.evteria.FileExpress.ui.control.item.TitleBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.ActivityCallback;
import unnamed.AppUtil;
import unnamed.ConfirmDialog;
import unnamed.HeadImageCache;
import unnamed.ImageSaver;
import unnamed.UpdateChecker;

/**
 * Home screen: avatar and name box, send and inbox buttons, and on first run a two-page help
 * overlay. onResume reads avatarBox, focusView and preferences, so onInit must run first.
 */
public class FileTransLoginPage extends ActBase implements PageChangeListener,
        ActivityCallback
{
    /**
     * avatarBox has view id 1, which the button column's BELOW rule refers to, and the static
     * helpers read it through the page they are given.
     */
    LUserBoxLayout avatarBox;
    /**
     * preferences is set near the start of onInit; showUseTip, saveUserName, onActivityResult and
     * onResume all read it.
     */
    PreferenceStore preferences;
    private View focusView;
    /**
     * tipWorkspace and pointBar are assigned only when the help overlay is built and stay null
     * otherwise.
     */
    private LineWorkspace tipWorkspace;
    private PointBarTwo pointBar;
    /**
     * photoFile is null when no photo path is stored or the stored file no longer exists, and it
     * is replaced on every accepted image result.
     */
    private File photoFile;
    private View.OnTouchListener boxTouchListener;
    private View.OnClickListener boxClickListener;
    private View.OnTouchListener sendTouchListener;
    private View.OnTouchListener inboxTouchListener;
    MainMenu mainMenu;

    /**
     * Listeners are built here so they exist before onInit attaches them to the avatar box and
     * buttons.
     */
    public FileTransLoginPage()
    {
        this.boxTouchListener = new HeadChangeTouchListener(this);
        this.boxClickListener = new BoxClickListener(this);
        this.sendTouchListener = new SendTouchListener(this);
        this.inboxTouchListener = new InboxTouchListener(this);
    }

    // Shows the usage tip; when checkSetting is false it is shown regardless of the stored flag
    static void showUseTip(FileTransLoginPage page, boolean checkSetting)
    {
        // With checkSetting true, a stored "false" suppresses the dialog, while an absent value or
        // "true" shows it; with checkSetting false, the stored value is ignored.
        String showTip = page.preferences.get("first_user_trans_tip");
        if (!checkSetting)
            showTip = "true";
        if (showTip == null || "true".equals(showTip))
        {
            // The dialog gets the welcome title, the usage tip text and a confirm label, and
            // TipConfirmListener is handed the page.
            new ConfirmDialog(page, page.getString(R.string.ft_txt_welcome),
                    page.getString(R.string.ft_txt_tip_use), null,
                    page.getString(R.string.ft_txt_confirm), null,
                    new TipConfirmListener(page));
        }
    }

    private void setChildrenFocusable(Object view)
    {
        // A view that is not a ViewGroup is left unchanged, and the group passed in is never
        // changed itself, only its descendants.
        if (!(view instanceof ViewGroup))
            return;

        ViewGroup group = (ViewGroup) view;
        for (int i = 0;; i++)
        {
            if (i >= group.getChildCount())
                return;

            // Each nested group is handled fully before it is marked itself, so the walk is
            // depth-first and reaches every descendant; an empty group returns at once.
            View child = group.getChildAt(i);
            if ((child instanceof ViewGroup))
                setChildrenFocusable(child);
            child.setFocusableInTouchMode(true);
        }
    }

    // Stores the entered name, keeping the previous one if the input is blank
    static void saveUserName(FileTransLoginPage page)
    {
        String input = page.avatarBox.getInputText();
        // Blank input keeps the stored name: typing three spaces with "abc" stored saves "abc"
        // again. Non-blank input is saved as typed, surrounding spaces included.
        String name = input == null || "".equals(input.trim()) ? page.preferences.get("name")
                : input;
        page.preferences.put("name", name);
        page.preferences.commit();
    }

    /**
     * Moves focus to the 0×0 focusView so the name input loses it; requestFocus works because
     * focusView was made focusable in onInit.
     */
    final void requestInputFocus()
    {
        focusView.requestFocus();
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
    }

    @Override
    public final void onPageChanged(int index)
    {
        // This class registers itself only on tipWorkspace, which is created together with
        // pointBar, so the dots follow the help page being shown.
        this.pointBar.selectPoint(index);
    }

    @Override
    protected final void onInit(boolean logoShow, boolean scrollGone)
    {
        // The scrollGone value passed in is replaced with false.
        super.onInit(logoShow, false);

        // A Flurry event named "Fast" is logged each time onInit runs.
        com.flurry.android.FlurryAgent.logEvent("Fast");
        scrollView.setFocusableInTouchMode(true);
        // scrollView can take focus in touch mode, and touches on it go to EditTouchListener.
        scrollView.setOnTouchListener(new EditTouchListener(this));
        UiManager.getInstance().initialize();

        // The store is fetched from the application context before the first preferences.get
        // below, which reads the photo path.
        preferences = PreferenceStore.getInstance(this.getApplicationContext());

        int titleHeight = (int) (density * 40.0F);

        TitleBar bar = new TitleBar(this);
        bar.setTitle(getResources().getString(R.string.ft_page_title_login));

        bar.addButton(1, new int[] { 1, -1 },
                R.drawable.selector_ft_more_button, new MoreClickListener(this,
                        bar));

        titleContainer.addView(bar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, titleHeight));

        RelativeLayout panel = new RelativeLayout(this);
        panel.setBackgroundResource(R.drawable.ft_login_back);
        panel.setOnTouchListener(new LayoutTouchListener(this));

        contentLayout.addView(panel, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        avatarBox = new LUserBoxLayout(this);
        avatarBox.setId(1);

        String imagePath = preferences.get("photo");
        photoFile = imagePath != null ? new File(imagePath) : null;
        // When imagePath is null the exists() check is skipped, and the else branch sets photoFile
        // to null; a stored path whose file is gone is cleared in the same branch.
        if (imagePath != null && photoFile.exists())
            avatarBox.setAvatarBitmap(AppUtil.toAvatar(BitmapFactory
                    .decodeFile(imagePath)));
        else
            photoFile = null;

        preferences.get("name");
        avatarBox.setAvatarTouchListener(boxTouchListener);
        avatarBox.setInputClickListener(boxClickListener);
        avatarBox.getInputView().setOnFocusChangeListener(
                new BoxFocusListener(this));

        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, (int) (density * 95.0F));
        rlLayoutParams.setMargins((int) (density * 5.0F),
                (int) (density * 144.0F), (int) (density * 5.0F), 0);
        panel.addView(avatarBox, rlLayoutParams);

        LinearLayout flyLayout = new LinearLayout(this);
        flyLayout.setBackgroundResource(R.drawable.ft_login_fly);
        rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParams.setMargins(0, 0, 0, (int) (density * 15.0F));

        // flyLayout has no position rule, so it sits at the panel's top-left corner.
        panel.addView(flyLayout, rlLayoutParams);

        LinearLayout buttonsLayout = new LinearLayout(this);
        buttonsLayout.setGravity(Gravity.CENTER);
        buttonsLayout.setOrientation(LinearLayout.VERTICAL);
        rlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                (int) (density * 160.0F));
        // Anchored on avatarBox's id 1.
        rlLayoutParams.addRule(RelativeLayout.BELOW, 1);
        rlLayoutParams.setMargins((int) (density * 5.0F), 0,
                (int) (density * 5.0F), 0);
        panel.addView(buttonsLayout, rlLayoutParams);

        Button sendBtn = new Button(this);
        sendBtn.setTextColor(Color.WHITE);
        sendBtn.setText(R.string.ft_btn_send_begin);
        // Both main buttons react through touch listeners set in the constructor, not through
        // click listeners.
        sendBtn.setOnTouchListener(sendTouchListener);
        sendBtn.setBackgroundResource(R.drawable.selector_ft_btn_cre_wifi);

        Button inboxBtn = new Button(this);
        inboxBtn.setTextColor(Color.WHITE);
        inboxBtn.setText(R.string.ft_btn_inbox);
        inboxBtn.setOnTouchListener(inboxTouchListener);
        inboxBtn.setBackgroundResource(R.drawable.selector_ft_login_inbox);

        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
                (int) (density * 200.0F), (int) (density * 46.0F));
        llLayoutParams.setMargins(0, (int) (density * 25.0F), 0,
                (int) (density * 10.0F));
        buttonsLayout.addView(sendBtn, llLayoutParams);

        llLayoutParams = new LinearLayout.LayoutParams(
                (int) (density * 200.0F), (int) (density * 46.0F));
        llLayoutParams.setMargins(0, (int) (density * 10.0F), 0,
                (int) (density * 25.0F));
        buttonsLayout.addView(inboxBtn, llLayoutParams);

        // focusView has zero size, so it takes focus without showing anything.
        focusView = new View(this);
        focusView.setFocusable(true);
        llLayoutParams = new LinearLayout.LayoutParams(0, 0);

        panel.addView(focusView, llLayoutParams);

        String showHelp = this.preferences.get("first_incom_helppage");
        // The overlay is built when the help flag has never been stored or is "true".
        if ((showHelp == null) || (showHelp.equals("true")))
        {
            RelativeLayout overlay = new RelativeLayout(this);
            // The overlay goes into rootLayout rather than contentLayout and fills it.
            rootLayout.addView(overlay,
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT));
            this.tipWorkspace = new LineWorkspace(this, 0, null);
            // Page swipes on tipWorkspace call onPageChanged, which moves the selected dot.
            this.tipWorkspace.setOnPageChangeListener(this);
            overlay.addView(this.tipWorkspace, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT));
            ImageView pageOne = new ImageView(this);
            pageOne.setBackgroundResource(R.drawable.ft_tip_view_one);
            this.tipWorkspace.addView(pageOne, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout pageTwo = new RelativeLayout(this);
            pageTwo
                    .setBackgroundResource(R.drawable.ft_tip_view_two);
            this.tipWorkspace.addView(pageTwo, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            this.pointBar = new PointBarTwo(this, density, 0, 2);
            this.pointBar.setId(2);
            RelativeLayout.LayoutParams dotsParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The dots sit centred 30dp above the bottom.
            dotsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            dotsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            dotsParams.bottomMargin = (int) (30.0F * density);
            overlay.addView(this.pointBar, dotsParams);
            // The start button sits on page two only, 55dp above its bottom, and its touch
            // listener is given the overlay.
            Button startButton = new Button(this);
            startButton.setText("开始快传");
            startButton.setTextColor(Color.WHITE);
            startButton.setBackgroundResource(R.drawable.selector_button_green);
            startButton
                    .setOnTouchListener(new TipButtonTouchListener(this,
                            overlay));
            RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            startParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            startParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            startParams.bottomMargin = (int) (55.0F * density);
            pageTwo.addView(startButton, startParams);
        }
        // This runs after every view under contentLayout has been added; the overlay lives in
        // rootLayout and is not affected.
        setChildrenFocusable(this.contentLayout);
        // An UpdateChecker is created with AutoType and this page.
        new UpdateChecker(this, unnamed.CheckType.AutoType, null);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        long timeMillis;
        // Both cases need RESULT_OK. Each accepted result gets a new file named from the
        // stored imei and the current time, and the same time goes to photo_time.
        switch (requestCode)
        {
        case 1024:
            if (Activity.RESULT_OK == resultCode)
            {
                timeMillis = System.currentTimeMillis();
                photoFile = new File(HeadImageCache.getHeadFilePath(this,
                        preferences.get("imei"), timeMillis));
                if (data != null)
                {
                    // For 1024, the bitmap in the "data" extra is shown and saved as it is,
                    // without scaling.
                    Bitmap image = (Bitmap) data.getParcelableExtra("data");
                    if (image != null)
                    {
                        avatarBox.setAvatarBitmap(image);
                        if (ImageSaver.save(image, photoFile))
                        {
                            preferences.put("photo", photoFile.getAbsolutePath());
                            preferences.put("photo_time", "" + timeMillis);
                            preferences.commit();
                        }
                    }
                }
            }
            break;
        case 1026:
            if (Activity.RESULT_OK == resultCode)
            {
                timeMillis = System.currentTimeMillis();
                photoFile = new File(HeadImageCache.getHeadFilePath(this,
                        preferences.get("imei"), timeMillis));
                if (data != null)
                {
                    Bitmap newImage = (Bitmap) data.getParcelableExtra("data");
                    if (null == newImage)
                    {
                        // When the "data" extra holds no bitmap, the image is loaded from the
                        // returned content Uri instead.
                        Uri originalUri = data.getData();
                        if (null != originalUri)
                            try
                            {
                                // A load failure is swallowed and leaves newImage null, so the
                                // avatar and preferences stay unchanged.
                                newImage = MediaStore.Images.Media.getBitmap(
                                        this.getContentResolver(),
                                        originalUri);
                            }
                            catch (FileNotFoundException e)
                            {
                            }
                            catch (IOException e)
                            {
                            }
                    }

                    if (newImage != null)
                    {
                        // Only this path scales the image for the avatar using density.
                        Bitmap tmpHead = AppUtil.scaleAvatar(newImage,
                                density);
                        avatarBox.setAvatarBitmap(tmpHead);
                        // If the save fails, the new image is shown but photo and photo_time keep
                        // their old values, so the next onInit loads the previous photo.
                        if (ImageSaver.save(tmpHead, photoFile))
                        {
                            preferences.put("photo", photoFile.getAbsolutePath());
                            preferences.put("photo_time", "" + timeMillis);
                            preferences.commit();
                        }
                    }
                }
            }
            break;
        default:
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    protected void onResume()
    {
        super.onResume();
        // The name field is refilled from preferences on every resume, replacing any text not yet
        // stored by saveUserName.
        avatarBox.setInputText(preferences.get("name"));
        focusView.requestFocus();
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
    }
}
