/*
 * Robolectric tests that drive UiManager messages, its save and refresh calls and the transfer
 * pages, then check what the transfer, status and peer tables hold. Rows are read back through the
 * content resolver with TransUri and StatusUri and decoded by TransItemDao and TStatusDao; peers
 * are read through UserColumns. Messages posted to the manager are followed by settle() before
 * anything is read, while the results of saveTransfer and refreshData are read back with no
 * waiting. Views are found by walking each window's view tree by type and numeric id, and each
 * page controller is destroyed once its checks are done.
 */
package com.evteria.FileExpress.provider;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.data.UserData;
import com.evteria.FileExpress.ui.FileTransLoading;
import com.evteria.FileExpress.ui.FileTransLoginPage;
import com.evteria.FileExpress.ui.SelectTransUser;
import com.evteria.FileExpress.ui.TransFileListPage;
import com.evteria.FileExpress.ui.TransingPage;
import com.evteria.FileExpress.ui.UiManager;
import com.kuaichuandashi22.R;

import com.evteria.FileExpress.FreshProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.GlobalConfig;
import unnamed.TransItem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends FreshProcess {

	/**
	 * The Robolectric application is the context for every resolver query, preference write and
	 * DAO call in these tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private UiManager manager;

	@Before
	public void manager() {
		// The singleton is fetched again before each test, so every test posts to and saves
		// through the current instance.
		manager = UiManager.getInstance();
	}

	/**
	 * The nickname is derived from the id, e.g. "p1" gives "peer p1"; exit is stored as given, 0
	 * or 1 in these tests.
	 */
	private static UserData user(String imei, String ip, int exit) {
		UserData user = new UserData();
		user.imei = imei;
		user.nickname = "peer " + imei;
		user.ip_address = ip;
		user.exit = exit;
		return user;
	}

	/**
	 * Builds a status row for one 100-byte file, so done is both the file's progress and the whole
	 * transfer's, e.g. done 40 means 40 of 100.
	 */
	private static TStatusData status(String msgId, int status, long done) {
		TStatusData data = new TStatusData();
		data.id = msgId;
		data.status = status;
		data.cur_file = "/tmp/" + msgId;
		data.cur_file_total_size = data.total_size = 100;
		// The chained assignment keeps the current-file and total counters equal, so either one
		// can be read back.
		data.cur_file_transfer_size = data.transfer_size = done;
		return data;
	}

	/**
	 * A null msgId drops both the selection and its argument, so the query returns every row;
	 * otherwise it returns only rows whose msg_id matches.
	 */
	private Cursor rows(android.net.Uri uri, String[] projection, String msgId) {
		return app.getContentResolver().query(uri, projection, msgId == null ? null : "msg_id=?",
				msgId == null ? null : new String[] { msgId }, null);
	}

	private TransItem item(String msgId) {
		Cursor cursor = rows(TransUri.CONTENT_URI, TransItemDao.PROJECTION, msgId);
		// The result of moveToFirst is not checked, so callers must already know a row with this
		// msgId exists.
		cursor.moveToFirst();
		TransItem item = TransItemDao.readTransItem(cursor);
		cursor.close();
		return item;
	}

	/** Runs the main looper until the pages' background queries have answered. */
	private static void settle() throws InterruptedException {
		// Waits a fixed 30 × 20 ms, about 0.6 s, with no early exit, draining the main looper
		// after each sleep so that results posted from other threads are handled.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The first view of the type (and id, unless -1) in the tree. */
	private static <T extends View> T find(View view, Class<T> type, int id) {
		// Search is depth-first with a parent tested before its children, so an outer match wins
		// over one nested inside it; an id of -1 matches any id.
		if (type.isInstance(view) && (id == -1 || view.getId() == id))
			return type.cast(view);
		// The loop condition also guards the cast, so a plain View ends the search of its branch
		// with no iteration.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, id);
			if (found != null)
				return found;
		}
		// Null tells the caller to keep searching the next sibling; at the top level it means no
		// such view exists.
		return null;
	}

	/**
	 * Takes the first ListView in the window, so it assumes each page shows exactly one list.
	 */
	private static ListView list(Activity activity) {
		return find(activity.getWindow().getDecorView(), ListView.class, -1);
	}

	private void setImei(String imei) {
		PreferenceStore.getInstance(app).put("imei", imei);
		// Commit follows put so that the stored id is in place before the pages and the manager
		// read it.
		PreferenceStore.getInstance(app).commit();
	}

	/** Job: the app starts; the home page records this device under the id the application made. */
	@Test
	public void homePageRecordsThisDevice() {
		Activity splash = Robolectric.buildActivity(FileTransLoading.class).setup().get();
		// Advancing the clock two seconds lets the splash page's delayed work run, so it has
		// started its next activity by the time the next line reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The home page is built from the exact intent the splash page started, so any extras it
		// carries reach it.
		Robolectric.buildActivity(FileTransLoginPage.class, shadowOf(splash).getNextStartedActivity()).setup();
		// The row is looked up by the IMEI held in GlobalConfig, so the check passes only if the
		// home page wrote its row under that same id.
		UserData me = UserColumns.findByImei(app, GlobalConfig.getInstance().get("IMEI"));
		assertEquals(app.getString(R.string.ft_text_me), me.nickname);
		assertEquals(0, me.exit);
	}

	/** Job: two files go to a peer that came online; the transfer list and its file list show them. */
	@Test
	public void sendOfTwoFilesIsRecordedAndShown() throws Exception {
		// Sets the local id to "me" so the peer "p1" is a different device from this one.
		setImei("me");
		// The peer row travels through the manager's message path rather than a direct insert, and
		// settle() lets it land before the select page loads its list.
		manager.postMessage(4096, user("p1", "127.0.0.9", 0));
		settle();
		ArrayList<String> files = new ArrayList<String>();
		for (String name : new String[] { "a.txt", "b.txt" }) {
			File file = new File(app.getCacheDir(), name);
			FileOutputStream out = new FileOutputStream(file);
			// Each file holds as many zero bytes as its name has characters: "a.txt" and "b.txt"
			// give 5 + 5 = 10, the totalSize checked below.
			out.write(new byte[name.length()]);
			out.close();
			files.add(file.getPath());
		}
		SelectTransUser select = Robolectric.buildActivity(SelectTransUser.class,
				new Intent(app, SelectTransUser.class).putStringArrayListExtra("files", files)).setup().get();
		ListView users = list(select);
		// Clicking row 0 picks the only peer listed, "p1".
		users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
		// The Button with id 1 confirms the choice; the record is queried straight afterwards with
		// no settle(), so the row must exist by the time the click returns.
		find(select.getWindow().getDecorView(), Button.class, 1).performClick();

		Cursor cursor = rows(TransUri.CONTENT_URI, TransItemDao.PROJECTION, null);
		// Two files make one transfer row, not one row per file.
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		TransItem sent = TransItemDao.readTransItem(cursor);
		cursor.close();
		assertEquals(1, sent.type);
		assertEquals(6, sent.status);
		assertEquals("p1", sent.imei);
		// File names are stored as one string, each name followed by ';'.
		assertEquals("a.txt;b.txt;", sent.fileNames);
		assertEquals(10, sent.totalSize);

		ActivityController<TransingPage> transing = Robolectric.buildActivity(TransingPage.class).setup();
		settle();
		assertEquals(1, list(transing.get()).getAdapter().getCount());
		// The transfers page is torn down before the file list opens, so the two pages do not run
		// at the same time.
		transing.pause().stop().destroy();
		// The file list is keyed by the record's id taken from the table, not by its msg_id.
		ActivityController<TransFileListPage> fileList = Robolectric.buildActivity(TransFileListPage.class,
				new Intent(app, TransFileListPage.class).putExtra("id", sent.id)).setup();
		settle();
		assertEquals(2, list(fileList.get()).getAdapter().getCount());
		TextView title = find(fileList.get().getWindow().getDecorView(), TextView.class, 1);
		// The title is two resource strings joined with nothing between them.
		assertEquals(app.getString(R.string.ft_txt_txt_list) + app.getString(R.string.ft_txt_wait_send), title.getText().toString());
		fileList.pause().stop().destroy();
	}

	/** Job: a peer leaves; only its transfers still waiting turn past due, all of its rows are highlighted. */
	@Test
	public void peerGoingOfflineMarksItsWaitingTransfers() throws Exception {
		UserColumns.insert(app, user("p1", "127.0.0.9", 0));
		// saveTransfer arguments here are context, type, status, peer id, path, file names, size
		// and msg_id; the last is the key that item() looks up.
		manager.saveTransfer(app, 1, 6, "p1", null, "a;", 1, "wait");
		manager.saveTransfer(app, 0, 5, "p1", "/sdcard", "b;", 1, "done");
		manager.saveTransfer(app, 0, 1, "p2", "/sdcard", "c;", 1, "other");
		// A second post for "p1", now with exit 1, is what should change the peer's stored exit
		// flag and its transfer rows.
		manager.postMessage(4097, user("p1", "127.0.0.9", 1));
		settle();
		assertEquals(1, UserColumns.findByImei(app, "p1").exit);
		// Only the row saved with status 6 ("wait") turns past due; the status 5 row ("done") for
		// the same peer does not.
		assertEquals(1, item("wait").pastDue);
		assertEquals(1, item("wait").highlight);
		assertEquals(0, item("done").pastDue);
		// Highlighting reaches both of p1's rows whatever their status.
		assertEquals(1, item("done").highlight);
		// The row for "p2" is checked through the sum of its two flags, which is expected to be 0.
		assertEquals(0, item("other").pastDue + item("other").highlight);
	}

	/** A fresh start: peers are offline, this device stays; waiting work is cancelled, running work failed. */
	@Test
	public void startEndsWhatCannotGoOn() {
		setImei("me");
		UserColumns.insert(app, user("me", null, 0));
		UserColumns.insert(app, user("p1", "127.0.0.9", 0));
		// The arrays pair up by index, giving the expected changes 1→3, 2→4, 5→5, 6→8 and 7→9.
		int[] before = { 1, 2, 5, 6, 7 }, after = { 3, 4, 5, 8, 9 };
		for (int i = 0; i < before.length; i++) {
			// Each status gets its own msg_id, "m0" to "m4", so its transfer row and its status
			// row can be matched up afterwards.
			manager.saveTransfer(app, 0, before[i], "p1", null, "f;", 1, "m" + i);
			TStatusDao.insert(app, status("m" + i, before[i], 0));
		}
		// The call is read back with no settle(), so the rewrite must be done when it returns.
		manager.refreshData();
		assertEquals(0, UserColumns.findByImei(app, "me").exit);
		// The peer is marked as exited while the local device, stored under the id set above,
		// keeps exit 0.
		assertEquals(1, UserColumns.findByImei(app, "p1").exit);
		for (int i = 0; i < before.length; i++) {
			assertEquals(after[i], item("m" + i).status);
			Cursor cursor = rows(StatusUri.CONTENT_URI, TStatusDao.PROJECTION, "m" + i);
			cursor.moveToFirst();
			// The status table must carry the same new code as the transfer table for each msg_id.
			assertEquals(after[i], TStatusDao.readStatus(cursor).status);
			cursor.close();
		}
	}

	/** Progress that reaches the list only on screen is stored when the page is left. */
	@Test
	public void progressOnScreenIsStoredOnLeaving() throws Exception {
		setImei("me");
		UserColumns.insert(app, user("p1", "127.0.0.9", 0));
		// The transfer is saved with status 7 and total size 100, matching the status rows posted
		// below.
		manager.saveTransfer(app, 1, 7, "p1", null, "a;", 100, "run");
		ActivityController<TransingPage> page = Robolectric.buildActivity(TransingPage.class).setup();
		settle();
		// 36864 messages carry a TStatusData update; after each post settle() lets the page handle
		// it.
		manager.postMessage(36864, status("run", 7, 40));
		settle();
		manager.postMessage(36864, status("run", 7, 70));
		settle();
		// After updates of 40 and then 70, the stored size stays at 40, so the second update has
		// reached only the page.
		assertEquals(40, item("run").transferSize);
		// The back key is sent to the page directly, and the write it causes is read back at once
		// with no settle().
		page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(70, item("run").transferSize);
		page.pause().stop().destroy();
	}
}
