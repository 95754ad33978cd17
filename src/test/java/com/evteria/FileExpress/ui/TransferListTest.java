/*
 * Seeds transfer records through the app's DAOs and UiManager, then drives TransingPage and
 * TransFileListPage. The tests check what the list draws, how edit mode selects and deletes, and
 * how progress reaches the screen and the database. Before each test, record writes three
 * transfers: m1, a send to peer-a; m2, a receive from peer-b with progress posted; and m3, a
 * two-file receive given status 5. open waits until the adapter holds all three. row, shown, count
 * and column read back the drawn rows and the stored tables, keyed by msg_id.
 */
package com.evteria.FileExpress.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.data.UserData;
import com.evteria.FileExpress.provider.StatusUri;
import com.evteria.FileExpress.provider.TStatusDao;
import com.evteria.FileExpress.provider.TransItemDao;
import com.evteria.FileExpress.provider.TransUri;
import com.evteria.FileExpress.provider.UserColumns;
import com.kuaichuandashi22.R;

import com.evteria.FileExpress.FreshProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import unnamed.TransItem;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferListTest extends FreshProcess {

	/**
	 * The receives write their files under this folder; saveTransfer is given the folder and the
	 * file names separately.
	 */
	static final String INBOX = "/sdcard/快传收件箱/";
	final Context ctx = RuntimeEnvironment.getApplication();

	/** What the app records: a send waiting for the peer, a receive under way, a finished receive. */
	@Before
	public void record() {
		// These users supply the nicknames the rows show: peer-a gets the first one and peer-b the
		// second.
		for (String imei : new String[] { "peer-a", "peer-b" }) {
			UserData user = new UserData();
			user.imei = imei;
			user.nickname = imei.equals("peer-a") ? "阿明" : "小红";
			UserColumns.insert(ctx, user);
		}
		UiManager ui = UiManager.getInstance();
		TStatusDao.insert(ctx, file("m1", "/sdcard/a.txt", 100, 6));
		// Only m1 is saved with 1 as the first argument and status 6, while the receives use 0;
		// its row is the one that must read as waiting to send.
		ui.saveTransfer(ctx, 1, 6, "peer-a", null, "/sdcard/a.txt;", 100, "m1");
		TStatusDao.saveStatus(ctx, file("m2", INBOX + "b.jpg", 200, 1));
		ui.saveTransfer(ctx, 0, 1, "peer-b", INBOX, "b.jpg;", 200, "m2");
		// m2's progress of 50 of 200 bytes goes through UiManager's message path, the same path
		// the progress test uses later.
		ui.postMessage(36864, progress(50));
		// m3 gets one status record per file, of 100 and 200 bytes, which add up to the 300 passed
		// to saveTransfer and to the update below.
		TStatusDao.saveStatus(ctx, file("m3", INBOX + "c.txt", 100, 1));
		TStatusDao.saveStatus(ctx, file("m3", INBOX + "d.txt", 200, 1));
		ui.saveTransfer(ctx, 0, 1, "peer-b", INBOX, "c.txt;d.txt;", 300, "m3");
		// Marks m3 as status 5 with all 300 of its 300 bytes done, in both the transfer table and
		// the status table.
		TransItemDao.updateProgressWithFiles(ctx, "m3", 5, 300, 300, "c.txt;d.txt;");
		TStatusDao.updateStatus(ctx, file("m3", "", 300, 5));
		// Runs the posted messages, so the seeded state is settled before any page opens.
		shadowOf(getMainLooper()).idle();
	}

	static TStatusData file(String id, String path, long size, int status) {
		TStatusData data = new TStatusData();
		data.id = id;
		data.cur_file = path;
		// The current-file size and the whole-transfer size are set to the same value, as for a
		// record that covers one file.
		data.cur_file_total_size = data.total_size = size;
		data.status = status;
		return data;
	}

	static TStatusData progress(long done) {
		// Always builds m2's file with status 2, and counts the done bytes for both the file and
		// the transfer, so 50 of 200 draws as 25.00%.
		TStatusData data = file("m2", INBOX + "b.jpg", 200, 2);
		data.transfer_size = data.cur_file_transfer_size = done;
		return data;
	}

	TransingPage open() throws Exception {
		final TransingPage page = Robolectric.buildActivity(TransingPage.class).setup().get();
		// The list loads after setup, so this polls until the adapter exists and holds the three
		// seeded transfers.
		await(() -> page.adapter != null && page.adapter.getCount() == 3);
		assertSame(page.adapter, page.listView.getAdapter());
		return page;
	}

	/** The row the list draws for a transfer. */
	static View row(TransingPage page, String id) {
		// Builds a fresh row view through the adapter, so its text reflects the adapter's current
		// data; fails when no transfer has the id.
		for (int i = 0; i < page.adapter.getCount(); i++)
			if (((TransItem) page.adapter.getItem(i)).id.equals(id))
				return page.adapter.getView(i, null, page.listView);
		throw new AssertionError(id);
	}

	/** The texts of the visible views. */
	static String shown(View v) {
		// A hidden view also hides its whole subtree, so text a row holds but does not show can
		// never match.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Each visible TextView adds its text and a bar, in depth-first order: texts A and B give
		// "A|B|".
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += shown(((ViewGroup) v).getChildAt(i));
		return s;
	}

	int count(Uri uri, String id) {
		Cursor c = ctx.getContentResolver().query(uri, null, "msg_id=?", new String[] { id }, null);
		// Counts the rows of the given table whose msg_id matches, so 0 means the transfer is gone
		// from that table.
		int n = c.getCount();
		c.close();
		return n;
	}

	long column(String id, String name) {
		Cursor c = ctx.getContentResolver().query(TransUri.CONTENT_URI, new String[] { name }, "msg_id=?", new String[] { id }, null);
		// Expects exactly one row for the id; the result of moveToFirst is not checked, so a
		// missing row throws from getLong.
		c.moveToFirst();
		long v = c.getLong(0);
		c.close();
		return v;
	}

	View popup() {
		// Returns the content of the last popup the application opened; the edit-mode menus are
		// read through it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	String selected(TransingPage page) {
		return page.editTitleBar.getTitleView().getText().toString();
	}

	@Test
	public void listShowsEachStateAndEditModeDeletesTheChosen() throws Exception {
		TransingPage page = open();
		assertTrue(shown(row(page, "m1")).matches(".*阿明\\|等待发送1个文件\\|.*等待对方接收\\|.*"));
		assertTrue(shown(row(page, "m2")).matches(".*小红\\|1个文件正在传输中\\|.*50B/200B\\|25.00%\\|.*"));
		assertTrue(shown(row(page, "m3")).matches(".*已接收2个文件\\|.*传输完成\\|.*"));

		((View) page.titleBar.getParent()).performLongClick();
		// The long click on the title bar's parent enters edit mode, shown by the edit bar. In
		// edit mode, view 3 of a row toggles its selection instead of opening the transfer.
		assertEquals(View.VISIBLE, page.editTitleBar.getVisibility());
		for (String id : new String[] { "m1", "m2", "m3" })
			row(page, id).findViewById(3).performClick();
		// Clicking all three rows chooses only two of them, so one row cannot be chosen.
		assertEquals(ctx.getString(R.string.ft_text_trans_select, "2"), selected(page));
		// Every row that can be chosen is: the title offers cancel-select-all, then select-all.
		page.editTitleBar.getTitleView().performClick();
		assertEquals(ctx.getString(R.string.ft_text_cancel_select_all), ((TextView) popup()).getText());
		popup().performClick();
		assertEquals(ctx.getString(R.string.ft_text_trans_select, "0"), selected(page));
		page.editTitleBar.getTitleView().performClick();
		popup().performClick();
		assertEquals(ctx.getString(R.string.ft_text_trans_select, "2"), selected(page));
		// Exactly the rows whose status is not 2 are chosen. m2, the transfer under way, is the
		// one left out, so it survives the delete below.
		for (TransItem t : page.transItems)
			assertEquals(t.status != 2, page.isSelected(t));

		page.editTitleBar.getDeleteView().performClick();
		// View 0 of the delete popup confirms. The chosen ids must disappear from both the
		// transfer table and the status table, and edit mode must end.
		popup().findViewById(0).performClick();
		final TransingPage p = page;
		await(() -> p.adapter.getCount() == 1);
		assertEquals("m2", ((TransItem) page.adapter.getItem(0)).id);
		assertEquals(View.GONE, page.editTitleBar.getVisibility());
		assertEquals(0, count(TransUri.CONTENT_URI, "m1") + count(TransUri.CONTENT_URI, "m3") + count(StatusUri.CONTENT_URI, "m3"));
		assertEquals(1, count(TransUri.CONTENT_URI, "m2"));
	}

	@Test
	public void tappedTransferOpensItsFilesAndFollowsTheRecords() throws Exception {
		TransingPage page = open();
		// back leaves edit mode, so a tap opens the transfer again
		((View) page.titleBar.getParent()).performLongClick();
		assertFalse(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Out of edit mode, the same view 3 opens the file list and marks the transfer as read in
		// the table.
		row(page, "m3").findViewById(3).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(1, column("m3", "read"));
		// Robolectric records a start without running it, so the started intent is handed to a new
		// TransFileListPage here.
		final TransFileListPage files = Robolectric.buildActivity(TransFileListPage.class, intent).setup().get();
		final String title = ctx.getString(R.string.ft_txt_txt_list);
		final String ok = title + ctx.getString(R.string.ft_txt_rec_success);
		// The title is the list title followed by the success text, and the rows must show each
		// file with the size from its status record.
		await(() -> files.adapter != null && files.adapter.getCount() == 2 && ok.equals(files.titleView.getText().toString()));
		String rows = shown(files.adapter.getView(0, null, files.fileListView)) + shown(files.adapter.getView(1, null, files.fileListView));
		assertTrue(rows, rows.contains("c.txt|100B|（接收成功）|") && rows.contains("d.txt|200B|（接收成功）|"));

		// Setting m3 to status 4 in both tables must switch the open page's title and rows to the
		// failure text without reopening, so the page follows the records as they change.
		TransItemDao.updateStatus(ctx, "m3", 4);
		TStatusDao.updateStatus(ctx, file("m3", "", 300, 4));
		final String failed = ctx.getString(R.string.ft_txt_rec_lose);
		await(() -> (title + failed).equals(files.titleView.getText().toString())
				&& shown(files.adapter.getView(0, null, files.fileListView)).contains(failed));

		((ViewGroup) files.findViewById(2)).getChildAt(0).performClick();
		// Clicking child 0 of view 2 must finish the file list.
		assertTrue(files.isFinishing());
	}

	@Test
	public void progressRedrawsOnceASecondAndBackSavesItAndEndsTheTip() throws Exception {
		// A true flag makes the page show its first-use tip, ft_txt_tip02.
		PreferenceStore.getInstance(ctx).put("first_use_transingpage", "true");
		TransingPage page = open();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.ft_txt_tip02), shadowOf(tip).getMessage().toString());
		// Counts the adapter's change notifications; each one is a redraw of the list.
		final int[] redraws = { 0 };
		page.adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		// Two progress messages within one second must be merged. None redraws by 900 ms, one
		// redraws by 1100 ms, and that one shows the later value, 150 of 200 = 75.00%.
		UiManager.getInstance().postMessage(36864, progress(100));
		UiManager.getInstance().postMessage(36864, progress(150));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(0, redraws[0]);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, redraws[0]);
		assertTrue(shown(row(page, "m2")).contains("150B/200B|75.00%|"));
		// The progress is held in memory, so the table still holds the seeded 50 until the page is
		// left.
		assertEquals(50, column("m2", "transfer_size"));
		TStatusData big = progress(150);
		// 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so reading back the saved
		// total checks that the size is stored without int truncation.
		big.total_size = 3000000000L;
		UiManager.getInstance().postMessage(36864, big);
		shadowOf(getMainLooper()).idle();

		// Back returns true, finishes the page and writes the held progress: 150 bytes and the
		// large total.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(page.isFinishing());
		assertEquals(150, column("m2", "transfer_size"));
		assertEquals(3000000000L, column("m2", "total_size"));
		// Opening the page a second time must not show another tip, so the latest dialog is still
		// the first one.
		open();
		assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
	}
}
