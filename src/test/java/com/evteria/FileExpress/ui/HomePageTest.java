/*
 * Drives the launcher splash and the home page through Robolectric, then checks what the page
 * writes to PreferenceStore and what it shows again on the next start. startHome runs the splash,
 * waits out its delay and builds the home page from the intent the splash started. restart builds
 * a fresh page, so any value that survives it must have been read from the stored preferences.
 * byText, touch and swipe reach views and feed them raw MotionEvents. startWithoutHelp commits the
 * help flag first, so the page opens without the first-run help.
 */
package com.evteria.FileExpress.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.FileExpress.component.LineWorkspace;
import com.evteria.FileExpress.component.PointBarTwo;
import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.ui.control.item.TitleBar;
import com.kuaichuandashi22.R;

import com.evteria.FileExpress.FreshProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.HeadImageCache;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends FreshProcess {

	/**
	 * Read back after an action to check what the page stored, and written before a start to
	 * choose which first-run steps appear.
	 */
	private PreferenceStore prefs;

	@Before
	public void setUp() {
		prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The app from its launcher: the splash, then after 1.5 s the home page it opens. */
	static FileTransLoginPage startHome() {
		Activity splash = Robolectric.buildActivity(FileTransLoading.class).setup().get();
		// The splash starts the home page only when its delayed task runs, so the main looper is
		// moved on 1.5 s before the started intent is asked for.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		return restart(shadowOf(splash).getNextStartedActivity());
	}

	static FileTransLoginPage restart(Intent intent) {
		FileTransLoginPage page = Robolectric.buildActivity(FileTransLoginPage.class, intent).setup().get();
		// Runs the tasks the page posts during setup, so the views and dialogs it schedules exist
		// before a test looks for them.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	static View byText(Activity a, String text) {
		// Takes the first TextView under the decor view whose text equals the string exactly, and
		// fails the test instead of returning null.
		for (TextView v : find(a.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>()))
			if (text.contentEquals(v.getText()))
				return v;
		throw new AssertionError("no view " + text);
	}

	static void touch(View v, int action, float x, long time) {
		// Down time is fixed at 0 and y at 100, so only x and the event time vary; the time lets a
		// gesture carry a real duration for speed checks.
		v.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 100, 0));
	}

	/**
	 * Sends down, one move at the midpoint and up at the end. From 0.8w to 0.2w over 100 ms covers
	 * 0.6 of the width at 6 widths a second, while 0.6w to 0.5w over 1000 ms covers 0.1 width at
	 * 0.1 width a second.
	 */
	private static void swipe(View v, float from, float to, long ms) {
		touch(v, MotionEvent.ACTION_DOWN, from, 0);
		touch(v, MotionEvent.ACTION_MOVE, (from + to) / 2, ms / 2);
		touch(v, MotionEvent.ACTION_MOVE, to, ms);
		touch(v, MotionEvent.ACTION_UP, to, ms);
	}

	private FileTransLoginPage startWithoutHelp() {
		// Marking the help as seen before the start skips the first-run help pages, so the tests
		// reach the home controls directly.
		prefs.put("first_incom_helppage", "false");
		prefs.commit();
		return startHome();
	}

	@Test
	public void nameIsStoredOnLeavingTheFieldAndShownOnNextStart() {
		FileTransLoginPage page = startWithoutHelp();
		View input = page.avatarBox.getInputView();
		// The second, blank entry checks that leaving a blank field does not replace the stored
		// name: after both rounds the name typed first is still stored.
		for (String typed : new String[] { "小明", "   " }) {
			page.avatarBox.setInputText(typed);
			assertTrue(input.requestFocus());
			// A touch down on the field's parent takes the focus away, and losing focus is the
			// moment the name is stored.
			touch((View) page.avatarBox.getParent(), MotionEvent.ACTION_DOWN, 5, 0);
			assertFalse(input.hasFocus());
		}
		assertEquals("小明", prefs.get("name"));
		// restart(null) builds the page again with no intent, so the text can only come from the
		// stored name.
		assertEquals("小明", restart(null).avatarBox.getInputText());
	}

	@Test
	public void avatarFromCameraOrGalleryIsSavedAndShownOnNextStart() {
		FileTransLoginPage page = startWithoutHelp();
		View avatar = ((ViewGroup) page.avatarBox.getChildAt(0)).getChildAt(1);
		String[] actions = { MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_GET_CONTENT };
		// Item 0 of the chooser dialog must ask the camera with request code 1024, and item 1 the
		// gallery with 1024 + 2 = 1026.
		for (int item = 0; item < 2; item++) {
			touch(avatar, MotionEvent.ACTION_UP, 5, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
			assertEquals(actions[item], asked.intent.getAction());
			assertEquals(1024 + 2 * item, asked.requestCode);
		}
		// A camera result carries its picture as the "data" extra; a 40 by 30 bitmap is enough to
		// be written out.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(page).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, data);
		String photo = prefs.get("photo");
		// The saved path must be the one HeadImageCache builds from the stored imei and
		// photo_time, and the file at it must not be empty.
		assertEquals(HeadImageCache.getHeadFilePath(page, prefs.get("imei"), Long.parseLong(prefs.get("photo_time"))), photo);
		assertTrue(new File(photo).length() > 0);
		ImageView shown = (ImageView) ((ViewGroup) restart(null).avatarBox.getChildAt(0)).getChildAt(0);
		assertNotNull(shown.getDrawable());
	}

	@Test
	public void firstRunHelpSwipesAndStartButtonEndsIt() {
		FileTransLoginPage page = startHome();
		// The help flag is not set here, so the first-run help shows, with a paged workspace and
		// its dot indicator.
		LineWorkspace pages = find(page.getWindow().getDecorView(), LineWorkspace.class, new ArrayList<LineWorkspace>()).get(0);
		PointBarTwo dots = find(page.getWindow().getDecorView(), PointBarTwo.class, new ArrayList<PointBarTwo>()).get(0);
		int w = pages.getWidth();
		// A 0.1-width drag over a second is neither far nor fast, so the page must stay at 0. The
		// 0.6-width fling after it must reach page 1 and move the selected dot with it.
		swipe(pages, w * 0.6F, w * 0.5F, 1000);
		assertEquals("a short slow drag stays", 0, pages.getCurrentPage());
		swipe(pages, w * 0.8F, w * 0.2F, 100);
		assertEquals(1, pages.getCurrentPage());
		assertEquals(R.drawable.ft_point_sel, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ft_point_nor, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		touch(byText(page, "开始快传"), MotionEvent.ACTION_UP, 5, 0);
		// The start button must take the help container out of the window, which leaves the
		// workspace's parent detached, and must record the help as seen.
		assertNull(pages.getParent().getParent());
		assertEquals("false", prefs.get("first_incom_helppage"));
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.ft_txt_tip_use), shadowOf(tip).getMessage());
		// Confirming the usage tip records it as seen; the idle runs the work the click posts.
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("false", prefs.get("first_user_trans_tip"));

		// Without the reset, the tip from this run would still be reported as the latest dialog
		// and the null check below could not pass.
		ShadowAlertDialog.reset();
		page = restart(null);
		assertTrue(find(page.getWindow().getDecorView(), LineWorkspace.class, new ArrayList<LineWorkspace>()).isEmpty());
		assertNull("the seen tip stays away", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void moreMenuOpensHelpFeedbackAbout() {
		FileTransLoginPage page = startWithoutHelp();
		// With the tip already marked as seen, any tip that appears below can only come from the
		// help item.
		prefs.put("first_user_trans_tip", "false");
		prefs.commit();
		// The more button is button 1 of the TitleBar that holds the login page title.
		View more = ((TitleBar) byText(page, page.getString(R.string.ft_page_title_login)).getParent()).getButton(1);
		Class<?>[] opens = { null, FileTransFeedBack.class, FileTransAbout.class };
		// Popup ids 1, 2 and 3 open help, feedback and about. Help starts no activity, so its
		// check is made on the dialog instead of on the intent.
		for (int id = 1; id <= 3; id++) {
			more.performClick();
			shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
			Intent next = shadowOf(page).getNextStartedActivity();
			if (opens[id - 1] == null)
				assertEquals("help shows the tip though seen", page.getString(R.string.ft_txt_tip_use),
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			else
				assertEquals(opens[id - 1].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void sendSavesTheNameAndOpensNetworksInboxOpensFiles() {
		FileTransLoginPage page = startWithoutHelp();
		// The field is never left before send is pressed, which checks that send itself stores the
		// name.
		page.avatarBox.setInputText("阿花");
		touch(byText(page, page.getString(R.string.ft_btn_send_begin)), MotionEvent.ACTION_UP, 5, 0);
		assertEquals(SelectOrCreateWifiPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals("阿花", prefs.get("name"));
		touch(byText(page, page.getString(R.string.ft_btn_inbox)), MotionEvent.ACTION_UP, 5, 0);
		Intent inbox = shadowOf(page).getNextStartedActivity();
		assertEquals(FileTransferActivity.class.getName(), inbox.getComponent().getClassName());
		// Opened from the home page, the inbox intent must not carry the fromWifi extra.
		assertFalse(inbox.hasExtra("fromWifi"));
	}
}
