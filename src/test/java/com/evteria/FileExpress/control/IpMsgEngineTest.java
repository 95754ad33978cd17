/*
 * Drives the app's engine against a peer engine over loopback UDP and checks the app's records,
 * toasts and pages. meet() sets the app's engine up through PreferenceStore and UiManager, and
 * builds the peer from a settings map with a head image of its own. It records each peer callback
 * as a (what, obj) pair in peerGot, then waits until the app's user table shows the peer online.
 * The helpers poll peerGot and the transfer records. The tests cover a receive, an accept from the
 * transfer list, and refusal, cancel, timeout and kick, while leave() closes the peer and deletes
 * the temp folder.
 */
package com.evteria.FileExpress.control;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evteria.FileExpress.data.MsgData;
import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.data.TStatusData;
import com.evteria.FileExpress.data.TransferData;
import com.evteria.FileExpress.data.UserData;
import com.evteria.FileExpress.provider.TransItemDao;
import com.evteria.FileExpress.provider.TransUri;
import com.evteria.FileExpress.provider.UserColumns;
import com.evteria.FileExpress.ui.SelectTransUser;
import com.evteria.FileExpress.ui.TransingPage;
import com.evteria.FileExpress.ui.UiManager;
import com.kuaichuandashi22.R;

import com.evteria.FileExpress.FreshProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.HeadImageCache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's engine (127.0.0.1) and a second engine standing for a peer's phone (127.0.0.2), one
 * port, each announcing to the other.
 */
@RunWith(RobolectricTestRunner.class)
public class IpMsgEngineTest extends FreshProcess {

	int port;
	/**
	 * Filled on the peer engine's threads and read on the test thread, so every reader locks on it
	 * while iterating.
	 */
	final List<Object[]> peerGot = Collections.synchronizedList(new ArrayList<Object[]>());
	Application app;
	IpMsgEngine peer;
	File dir;

	@Before
	public void meet() throws Exception {
		// a port of its own for each start: the last start's sockets may still be closing
		DatagramSocket s = new DatagramSocket(0);
		// Binding port 0 lets the system pick a free port; the socket is closed so that both
		// engines can bind it, each on its own loopback address.
		port = s.getLocalPort();
		s.close();
		app = RuntimeEnvironment.getApplication();
		dir = Files.createTempDirectory("engine").toFile();
		PreferenceStore store = PreferenceStore.getInstance(app);
		String[] settings = { "engine_port", "" + port, "engine_bind", "127.0.0.1", "engine_broadcast", "127.0.0.2",
				"engine_timeout", "1500", "imei", "app-imei", "name", "我" };
		// Keys and values alternate in the array; the pairs are committed before UiManager
		// initialises the app side.
		for (int i = 0; i < settings.length; i += 2)
			store.put(settings[i], settings[i + 1]);
		store.commit();
		UiManager.getInstance().initialize();
		Map<String, String> peerSettings = new HashMap<String, String>();
		String[] own = { "engine_port", "" + port, "engine_bind", "127.0.0.2", "engine_broadcast", "127.0.0.1",
				"imei", "peer-imei", "name", "小明", "photo", write("head/peer-imei-77.png", 300).getPath(), "photo_time", "77" };
		for (int i = 0; i < own.length; i += 2)
			peerSettings.put(own[i], own[i + 1]);
		peer = new IpMsgEngine(peerSettings);
		// Every callback is recorded and answered with 0.
		peer.setInterface((what, obj) -> {
			peerGot.add(new Object[] { what, obj });
			return 0;
		});
		peer.GetUserInfo();
		await(() -> {
			UserData u = UserColumns.findByIp(app, "127.0.0.2");
			return u != null && u.exit == 0;
		});
	}

	@After
	public void leave() throws Exception {
		peer.close();
		// Paths in reverse order put children before their folders, since a folder must be empty
		// before it can be deleted.
		Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
	}

	File write(String name, int size) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++)
			b[i] = (byte) (i * 31 + size);
		FileOutputStream out = new FileOutputStream(f);
		out.write(b);
		out.close();
		return f;
	}

	/**
	 * Waits until peerGot holds a message with this what and returns the object of the last such
	 * message; the await assertion fails if none comes in time.
	 */
	Object peerMessage(final int what) throws Exception {
		final Object[] found = new Object[1];
		await(() -> {
			synchronized (peerGot) {
				for (Object[] m : peerGot)
					if (m[0].equals(what))
						found[0] = m;
			}
			return found[0] != null;
		});
		return ((Object[]) found[0])[1];
	}

	/**
	 * Looks once, without waiting, for a status report (what 36864, carrying TStatusData) with
	 * this status.
	 */
	boolean peerStatus(int status) {
		synchronized (peerGot) {
			for (Object[] m : peerGot)
				if (m[0].equals(36864) && ((TStatusData) m[1]).status == status)
					return true;
		}
		return false;
	}

	/**
	 * The status of the transfer record with this msg_id, or -1 when there is none.
	 */
	int recordStatus(String msgId) {
		Cursor c = app.getContentResolver().query(TransUri.CONTENT_URI, TransItemDao.PROJECTION, "msg_id=?", new String[] { msgId }, null);
		int status = c.moveToFirst() ? TransItemDao.readTransItem(c).status : -1;
		c.close();
		return status;
	}

	/**
	 * Depth-first search for the first view of the type whose text equals text, or of any text
	 * when text is null; a non-null text only suits TextView types because of the cast.
	 */
	static <T extends View> T find(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString())))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Sends the files to the peer from SelectTransUser; the peer's offer message. */
	MsgData sendFromPicker(File... files) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (File f : files)
			paths.add(f.getPath());
		SelectTransUser page = Robolectric.buildActivity(SelectTransUser.class,
				new Intent(app, SelectTransUser.class).putStringArrayListExtra("files", paths)).setup().get();
		ListView list = find(page.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
		// The peer must be the only user listed; clicking it and then the send button must close
		// the page.
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		find(page.getWindow().getDecorView(), Button.class, page.getString(R.string.ft_txt_btn_send)).performClick();
		assertTrue(page.isFinishing());
		return (MsgData) peerMessage(8194);
	}

	@Test
	public void peerComesReceivesTwoFilesAndLeaves() throws Exception {
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("小明 上线了"));
		File head = new File(HeadImageCache.getHeadFilePath(app, "peer-imei", 77));
		// The online toast was already shown during setup; the head image is copied on another
		// thread, so its size is awaited.
		await(() -> head.length() == 300);
		File a = write("a.txt", 200000), b = write("b.jpg", 10);
		final MsgData offer = sendFromPicker(a, b);
		assertEquals("127.0.0.1", offer.ip_address);
		// Two files give one offer, which lists both files in the order they were sent.
		assertEquals(1, peer.get_recvlist().size());
		TransferData data = peer.get_recvlist().get(0);
		assertEquals(offer.id, data.id);
		assertEquals("a.txt", data.file_list.get(0).file_name);
		assertEquals(10, data.file_list.get(1).file_size);
		assertEquals(1, peerGot.stream().filter(m -> m[0].equals(8194)).count());

		File inbox = new File(dir, "inbox");
		assertEquals(0, peer.accept_receive_file(offer.id, inbox.getPath()));
		// The transfer is done when the app's record reaches 10 and the peer has reported status
		// 5; both files must then match byte for byte.
		await(() -> recordStatus(offer.id) == 10 && peerStatus(5));
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(inbox, "a.txt").toPath()));
		assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(inbox, "b.jpg").toPath()));

		peer.close();
		await(() -> UserColumns.findByIp(app, "127.0.0.2").exit == 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("小明 下线了"));
	}

	@Test
	public void appUserAcceptsInTransferListIntoInbox() throws Exception {
		ShadowEnvironment.setExternalStorageState("mounted");
		// The app receives into a folder under /sdcard, so the received file is removed in
		// finally.
		File c = write("engine-test.bin", 70000), got = new File("/sdcard/快传收件箱/engine-test.bin");
		// Here the peer offers a file to the app; the first element of the returned array is the
		// id the app's record is kept under.
		String id = peer.ready_send_file(new String[] { "127.0.0.1" }, new String[] { c.getPath() })[0];
		assertEquals(0, peer.send_cache_msg());
		await(() -> recordStatus(id) == 1);
		ActivityController<TransingPage> controller = Robolectric.buildActivity(TransingPage.class).setup();
		Activity page = controller.get();
		ListView list = find(page.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
		await(() -> list.getCount() == 1);
		// Builds row 0 through the adapter and clicks its OK text to accept the offer.
		find(list.getAdapter().getView(0, null, list), TextView.class, page.getString(R.string.ft_btn_text_ok)).performClick();
		try {
			await(() -> recordStatus(id) == 5 && peerStatus(10));
			assertArrayEquals(Files.readAllBytes(c.toPath()), Files.readAllBytes(got.toPath()));
		} finally {
			got.delete();
			// The page is torn down even when the wait or the comparison fails.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void refusedCancelledUnansweredAndKicked() throws Exception {
		final MsgData refused = sendFromPicker(write("r.txt", 5));
		assertEquals(0, peer.refuse_receive_file(refused.id));
		await(() -> recordStatus(refused.id) == 8);
		assertEquals("小明 取消了接收", ShadowToast.getTextOfLatestToast());

		// The app now offers a file and withdraws it; the peer must get the id in the cancel
		// message, and accepting afterwards must return -1.
		String cancelled = IpMsgEngine.GetHandle().ready_send_file(new String[] { "127.0.0.2" }, new String[] { write("s.txt", 5).getPath() })[0];
		IpMsgEngine.GetHandle().send_cache_msg();
		await(() -> peer.get_recvlist().size() == 2);
		assertEquals(0, IpMsgEngine.GetHandle().refuse_send_file(cancelled));
		assertEquals(cancelled, ((MsgData) peerMessage(8449)).additional);
		assertEquals(-1, peer.accept_receive_file(cancelled, dir.getPath()));

		IpMsgEngine.GetHandle().ready_send_file(new String[] { "127.0.0.3" }, new String[] { write("t.txt", 5).getPath() });
		IpMsgEngine.GetHandle().send_cache_msg();
		await(() -> "发送给 127.0.0.3 超时".equals(ShadowToast.getTextOfLatestToast()));

		// Waits for the peer's 8197 message before kicking it, then for its 8192 message.
		peerMessage(8197);
		IpMsgEngine.GetHandle().kick_off("127.0.0.2");
		peerMessage(8192);
	}
}
