/*
 * Robolectric tests for the feedback page, the update check and the about page. Each network test
 * starts a small HttpServer from the server package on port 0 and points a GlobalConfig URL key at
 * it, then reads what the server recorded or what the page showed or started. Work runs off the
 * main thread and reports back as toasts, dialogs or started activities, so the tests wait on
 * those signs before asserting. Files from the temporary folder feed the servers and capture their
 * input, and the server field lets tearDown stop whichever server a test left running.
 */
package com.evteria.FileExpress.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.evteria.FileExpress.component.SimpleButton;
import com.evteria.FileExpress.ui.control.item.TitleBar;
import com.kuaichuandashi22.R;
import com.sun.net.httpserver.HttpServer;

import com.evteria.FileExpress.FreshProcess;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import server.FeedbackReceiver;
import server.UpdateServer;
import unnamed.GlobalConfig;
import unnamed.ShareUtil;

@RunWith(RobolectricTestRunner.class)
public class FeedbackUpdateTest extends FreshProcess {

	/**
	 * The rule gives each test fresh files and removes them after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Null when a test started no server into this field; the stopped-receiver test keeps its
	 * server in a local variable instead.
	 */
	private HttpServer server;

	@After
	public void tearDown() {
		if (server != null)
			server.stop(0);
	}

	/** Points the setting key at path on the server. */
	private static void point(String key, HttpServer s, String path) {
		GlobalConfig.getInstance().put(key, "http://127.0.0.1:" + s.getAddress().getPort() + path);
	}

	/** Runs the main looper, where background threads post their outcome, until done (at most 10 s). */
	private static FileTransFeedBack sendFeedback() {
		// Fills both fields and presses the first SimpleButton on the page, then returns at once,
		// while the request may still be in flight.
		FileTransFeedBack page = Robolectric.buildActivity(FileTransFeedBack.class).setup().get();
		page.contentEdit.setText("传输很快");
		page.contactEdit.setText("me@example.org");
		find(page.getWindow().getDecorView(), SimpleButton.class, new ArrayList<SimpleButton>()).get(0).performClick();
		return page;
	}

	private static void menuItem(FileTransLoginPage page, int id) {
		// Button 1 of the first TitleBar opens a popup, which is then taken from the application
		// shadow.
		find(page.getWindow().getDecorView(), TitleBar.class, new ArrayList<TitleBar>()).get(0).getButton(1).performClick();
		// The item is found by numeric id inside the popup's content view.
		shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void feedbackArrivesWithContactAndDeviceBlock() throws Exception {
		File received = tmp.newFile();
		// The receiver writes each request body into this file, which the test reads after the
		// toast appears.
		server = FeedbackReceiver.start(0, received);
		point("feedback_url", server, "/feedback");
		FileTransFeedBack page = sendFeedback();
		// Checked right after sending, before the answer is back, so the dialog shows while the
		// request runs.
		assertTrue(page.progressDialog.isShowing());
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(page.getString(R.string.feedbackmessage), ShadowToast.getTextOfLatestToast());
		assertFalse(page.progressDialog.isShowing());
		String text = new String(Files.readAllBytes(received.toPath()), "UTF-8");
		// The body starts with the contact line, then the content, then a blank line, and
		// somewhere contains a "机型:" line; the text is passed as the message so a failure shows
		// it.
		assertTrue(text, text.startsWith("联系方式: me@example.org\n传输很快\n\n") && text.contains("机型:"));
	}

	@Test
	public void stoppedReceiverGivesFailureToastAndBackCloses() throws Exception {
		HttpServer gone = FeedbackReceiver.start(0, tmp.newFile());
		point("feedback_url", gone, "/feedback");
		// The receiver is stopped before the page sends, so the request has nothing to reach and
		// the failure path runs.
		gone.stop(0);
		FileTransFeedBack page = sendFeedback();
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(page.getString(R.string.feedbackmessage_fail), ShadowToast.getTextOfLatestToast());
		// Title bar button 1 closes the page, checked through isFinishing.
		find(page.getWindow().getDecorView(), TitleBar.class, new ArrayList<TitleBar>()).get(0).getButton(1).performClick();
		assertTrue(page.isFinishing());
	}

	private File record(int versionCode, File apk) throws Exception {
		File record = tmp.newFile();
		// The port is known only after start, so the record's download address is written into the
		// file afterwards.
		server = UpdateServer.start(0, record, apk);
		// Each line is key=value; versionCode is compared with the running version and dpath
		// points to /download on this same server.
		String text = "versionCode=" + versionCode + "\nmessage=发现新版本\nmessagePage=<b>更快</b>\npositive=更新\n"
				+ "dpath=http://127.0.0.1:" + server.getAddress().getPort() + "/download\n";
		Files.write(record.toPath(), text.getBytes("UTF-8"));
		return record;
	}

	@Test
	public void newerVersionOpensUpdateDialogAndDownloadArrives() throws Exception {
		File apk = tmp.newFile();
		Files.write(apk.toPath(), "APK 1.0.2".getBytes("UTF-8"));
		// 101 gives no update in the next test, so 102 is treated as newer here.
		record(102, apk);
		// The URL is pointed only after the home page has started, so only the menu item here
		// reaches this server.
		FileTransLoginPage page = HomePageTest.startHome();
		point("update_url", server, "/version");
		// Menu item 4 starts the update check; the test then waits until some activity has been
		// started.
		menuItem(page, 4);
		await(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(ZActNewUpdate.class.getName(), next.getComponent().getClassName());
		assertEquals("发现新版本", next.getStringExtra("message"));
		assertEquals("<b>更快</b>", next.getStringExtra("messagePage"));

		ZActNewUpdate dialogPage = Robolectric.buildActivity(ZActNewUpdate.class, next).setup().get();
		// Pressing the positive button starts the download; the page finishes once it has arrived.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(dialogPage::isFinishing);
		Intent install = shadowOf(dialogPage).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at a local file whose text must match the served bytes.
		assertEquals("APK 1.0.2", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void sameVersionStartStaysQuietMenuSaysNoUpdateOrNoAnswer() throws Exception {
		record(101, tmp.newFile());
		// Pointed before the home page starts, so any check made at start also reaches this server
		// with the same version.
		point("update_url", server, "/version");
		FileTransLoginPage page = HomePageTest.startHome();
		menuItem(page, 4);
		await(() -> ShadowToast.getLatestToast() != null);
		// Waits a further 300 ms and drains the looper so that a late second toast would still be
		// counted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one toast means the start-up check stayed silent and only the menu check
		// answered.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(page.getString(R.string.ft_txt_no_update), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());

		// Stopping the server makes the second menu check fail, which should give a second toast
		// with the failure text.
		server.stop(0);
		menuItem(page, 4);
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(page.getString(R.string.ft_txt_update_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutRowsOpenTheirAddresses() {
		// Port 9 is never contacted; only the started intent's data string is checked.
		GlobalConfig.getInstance().put("site_url", "http://127.0.0.1:9/site");
		FileTransAbout page = Robolectric.buildActivity(FileTransAbout.class).setup().get();
		HomePageTest.byText(page, page.getString(R.string.about_official_website)).performClick();
		assertEquals("http://127.0.0.1:9/site", shadowOf(page).getNextStartedActivity().getDataString());
		ArrayList<String> opened = new ArrayList<String>();
		// Visits the clickable icons in tree order, and each click must start one ACTION_VIEW
		// intent.
		for (ImageView icon : find(page.getWindow().getDecorView(), ImageView.class, new ArrayList<ImageView>()))
			if (icon.hasOnClickListeners()) {
				icon.performClick();
				Intent view = shadowOf(page).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, view.getAction());
				opened.add(view.getDataString());
			}
		// The expected list fixes both the count and the order: the sina_weibo_url address first,
		// then tencent_weibo_url.
		assertEquals("[" + ShareUtil.getAddress("sina_weibo_url") + ", " + ShareUtil.getAddress("tencent_weibo_url") + "]",
				opened.toString());
		find(page.getWindow().getDecorView(), TitleBar.class, new ArrayList<TitleBar>()).get(0).getButton(1).performClick();
		assertTrue(page.isFinishing());
	}
}
