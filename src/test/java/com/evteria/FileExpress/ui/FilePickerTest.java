/*
 * Robolectric tests for FileTransferActivity, once as an inbox browser with no extras and once in
 * send mode with a "fromWifi" extra. They create real files under /sdcard, in the inbox folder and
 * in a folder named by a per-run tag, and media rows in an in-memory provider registered for the
 * "media" authority. Steps act on the activity's grids through their adapters and listeners, and
 * after each step the main looper is drained so that its reactions run. Every file or folder the
 * test creates is recorded so that tearDown can delete it.
 */
package com.evteria.FileExpress.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evteria.FileExpress.control.ConnectionEngine;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import com.evteria.FileExpress.FreshProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The inbox and the file picker of send mode, on files and media rows made for the run. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest extends FreshProcess {

	/** The device's media tables: a provider for the "media" authority over an in-memory database. */
	public static final class MediaProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so the tables start empty each time the
			// provider is created.
			db = SQLiteDatabase.create(null);
			// The three tables share one column set, enough for the image, music and video pages.
			for (String t : new String[] { "images", "audio", "video" })
				db.execSQL("create table " + t + " (_id integer primary key, _data text, title text, _size integer, album_id integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return db.query(uri.getPathSegments().get(1), p, s, a, null, null, o);
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			long id = db.insert(uri.getPathSegments().get(1), null, v);
			// The change notice lets observers of this URI reload after the test inserts a row.
			getContext().getContentResolver().notifyChange(uri, null);
			// The returned URI carries the new row id, e.g. .../audio/media/1.
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public String getType(Uri uri) {
			// No MIME type is given for any URI.
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			// Delete and update change nothing and report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * The nanoTime suffix gives names that do not match files left from earlier runs, so counts
	 * can be compared before and after.
	 */
	private final String tag = "fp" + System.nanoTime();
	private final File inbox = new File("/sdcard/快传收件箱");
	/**
	 * A per-run folder directly under /sdcard for the send-mode test.
	 */
	private final File dir = new File("/sdcard/" + tag);
	/**
	 * Kept newest first, so tearDown deletes children before their parent folders, since
	 * File.delete does not remove a folder that still has entries.
	 */
	private final ArrayList<File> made = new ArrayList<File>();

	private File make(File parent, String name) throws Exception {
		File f = new File(parent, name);
		made.add(0, f);
		// A name with no dot becomes a folder, e.g. the bare tag or "sub"; any other name becomes
		// an empty file.
		if (name.indexOf('.') < 0)
			f.mkdirs();
		else
			new FileOutputStream(f).close();
		return f;
	}

	@Before
	public void setUp() throws Exception {
		// Marks external storage as mounted before the activity is built.
		ShadowEnvironment.setExternalStorageState("mounted");
		// mkdir returns true only when it creates the folder, so only folders made here are
		// recorded for removal.
		for (File d : new File[] { new File("/sdcard"), inbox, dir })
			if (d.mkdir())
				made.add(0, d);
	}

	@After
	public void tearDown() {
		// Deletion results are ignored, so a file the test already deleted does no harm.
		for (File f : made)
			f.delete();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View click(GridView grid, int position) {
		// The cell comes from the adapter rather than the laid-out grid, and is returned so
		// callers can read its text or holder.
		View cell = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(cell, position, position);
		idle();
		return cell;
	}

	/** Position of the entry for file in a folder grid. */
	private static int find(GridView grid, File file) {
		// Items are compared with File.equals, so the path must match the one the adapter holds.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (file.equals(grid.getAdapter().getItem(i)))
				return i;
		throw new AssertionError(file + " not listed");
	}

	private static int[] counts(FileTransferActivity a) {
		// Seven category cells are read, each reduced to its digits, e.g. a label with "(12)"
		// gives 12.
		int[] n = new int[7];
		for (int i = 0; i < 7; i++) {
			View cell = a.categoryGrid.getAdapter().getView(i, null, a.categoryGrid);
			n[i] = Integer.parseInt(findText(cell).replaceAll("\\D", ""));
		}
		return n;
	}

	private static String findText(View v) {
		// A TextView gives its own text; a group joins its children's texts depth-first.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		String s = "";
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
			s += findText(((android.view.ViewGroup) v).getChildAt(i));
		return s;
	}

	private static void back(FileTransferActivity a) {
		// Only the key-down event is sent; idle() then runs whatever it posts.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void inboxCountsFilesByTypeAndOpensOne() throws Exception {
		ActivityController<FileTransferActivity> c = Robolectric.buildActivity(FileTransferActivity.class).setup();
		idle();
		FileTransferActivity a = c.get();
		// The counts taken before adding files are subtracted later, so files already in the inbox
		// do not matter.
		int[] before = counts(a);
		File jpg = make(inbox, tag + ".jpg");
		make(inbox, tag + ".mp3");
		File txt = make(inbox, tag + ".txt");
		make(inbox, tag + ".zip");
		File folder = make(inbox, tag);
		// Thirty files go into the inbox and thirty into the new folder; only the first thirty
		// show up in the counts.
		for (int i = 0; i < 30; i++) {
			make(inbox, tag + i + ".dat");
			make(folder, i + ".dat");
		}
		// Pausing and resuming makes the activity count the inbox again with the new files.
		c.pause().resume();
		idle();
		int[] after = counts(a);
		for (int i = 0; i < 7; i++)
			after[i] -= before[i];
		// apps, photos, music, video, documents, archives, other: the folder is not counted
		assertArrayEquals(new int[] { 0, 1, 1, 0, 1, 1, 30 }, after);

		// Category cell 1 opens the inbox grid; position 0 holds no file.
		click(a.categoryGrid, 1);
		assertEquals(View.VISIBLE, a.inboxGrid.getVisibility());
		assertNull(a.inboxGrid.getAdapter().getItem(0));
		// The file is found by File, not by position, since the inbox may already hold other
		// files.
		click(a.inboxGrid, find(a.inboxGrid, jpg));
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/jpeg", view.getType());
		assertEquals(Uri.fromFile(jpg), view.getData());

		back(a);
		assertEquals(View.VISIBLE, a.categoryGrid.getVisibility());
		// documents: long press offers view and delete; delete removes the file from the list
		click(a.categoryGrid, 4);
		int p = find(a.inboxGrid, txt);
		View cell = a.inboxGrid.getAdapter().getView(p, null, a.inboxGrid);
		// The long press goes straight to the grid's listener, and the second item of the menu it
		// opens deletes the file.
		a.inboxGrid.getOnItemLongClickListener().onItemLongClick(a.inboxGrid, cell, p, p);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, menu.getListView().getCount());
		shadowOf(menu).clickOnItem(1);
		idle();
		assertFalse(txt.exists());
		// The file must be gone both from the disk and from the activity's list.
		assertFalse(a.folderEntries.contains(txt));

		// a folder (typed by its name: other) opens from a scrolled list at its top; back counts the inbox again
		back(a);
		// Counts after the delete, compared again once the folder has been left.
		int[] top = counts(a);
		click(a.categoryGrid, 6);
		// Scrolling to the last row first shows that opening a folder resets the list to its top.
		a.inboxGrid.setSelection(a.inboxGrid.getCount() - 1);
		idle();
		click(a.inboxGrid, find(a.inboxGrid, folder));
		// 31 entries: the folder's 30 files and one more entry.
		assertEquals(31, a.inboxGrid.getCount());
		assertEquals(0, a.inboxGrid.getFirstVisiblePosition());

		back(a);
		assertArrayEquals(top, counts(a));
		assertFalse(a.isFinishing());
		// The first back returns to the categories; this one, from the category grid, finishes the
		// activity.
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void sendModeSelectsAcrossPagesAndSendsThePaths() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// The engine is set up before the send-mode activity is built.
		ConnectionEngine.init(org.robolectric.RuntimeEnvironment.getApplication());
		File photo = make(dir, "photo.jpg"), song = make(dir, "song.mp3"), sub = make(dir, "sub"),
				note = make(sub, "note.txt");
		ActivityController<FileTransferActivity> c = Robolectric.buildActivity(FileTransferActivity.class,
				new Intent().putExtra("fromWifi", 1)).setup();
		idle();
		FileTransferActivity a = c.get();
		ContentValues v = new ContentValues();
		v.put("_data", photo.getPath());
		// One image row points at the photo; the same ContentValues then gain music fields for the
		// audio row.
		a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		v.put("_data", song.getPath());
		v.put("title", "song");
		v.put("album_id", 1);
		v.put("_size", 2048);
		a.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		// The video row reuses those values, so it has the song's path, title, size and album id
		// 1.
		a.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
		ByteArrayOutputStream art = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", art);
		// Album id 1 maps to this albumart URI, which returns a 4×4 PNG made on the fly.
		shadowOf(a.getContentResolver()).registerInputStream(Uri.parse("content://media/external/audio/albumart/1"),
				new ByteArrayInputStream(art.toByteArray()));
		idle();

		// the category strip shows the photos page; its one row is the inserted image
		android.widget.Gallery strip = find(a.getWindow().getDecorView(), android.widget.Gallery.class, new ArrayList<android.widget.Gallery>()).get(0);
		// Selecting entry 1 of the strip should turn the workspace to page 1; the loop waits up to
		// 200 × 10 ms, about 2 s.
		strip.setSelection(1);
		for (int i = 0; i < 200 && a.workspace.getCurrentPage() != 1; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(1, a.currentMode);
		// send mode offers only "view" on a long press
		View cell = a.imageGrid.getAdapter().getView(0, null, a.imageGrid);
		// The same long press that offered two items in the inbox offers one here.
		a.imageGrid.getOnItemLongClickListener().onItemLongClick(a.imageGrid, cell, 0, 0);
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		// Clicking image 0 selects the photo; it is the first of the three selected paths.
		click(a.imageGrid, 0);
		a.workspace.snapToPage(2);
		idle();
		// a music cell shows its album's art and the file's size
		View music = click(a.musicGrid, 0);
		assertEquals(View.VISIBLE, ((FileItemHolder) music.getTag()).titleBackView.getVisibility());
		// 2048 bytes shows as 2KB, i.e. 2048 / 1024.
		assertTrue(findText(music).endsWith("2KB"));
		// a video thumbnail whose cache entry went (its weak key collected) is loaded again
		a.workspace.snapToPage(3);
		idle();
		// The video adapter's private cache is read by reflection so the test can empty it.
		java.util.Map thumbs = org.robolectric.util.ReflectionHelpers.getField(a.videoAdapter, "drawableCache");
		// Two rounds show that a thumbnail is loaded again each time its cache entry is cleared.
		for (int round = 0; round < 2; round++) {
			thumbs.clear();
			a.videoGrid.getAdapter().getView(0, null, a.videoGrid);
			// Waits up to about 2 s for the loader to put a drawable into the cache.
			for (int i = 0; i < 200 && thumbs.isEmpty(); i++) {
				Thread.sleep(10);
				idle();
			}
			FileItemHolder video = (FileItemHolder) a.videoGrid.getAdapter().getView(0, null, a.videoGrid).getTag();
			// The holder's key must map to the very drawable set as the cell's background.
			assertSame(thumbs.get(video.imageKey), video.imageView.getBackground());
		}
		a.workspace.snapToPage(4);
		idle();
		click(a.folderGrid, find(a.folderGrid, dir));
		// Position 0 holds no file here either; clicking it later climbs to the parent folder.
		assertNull(a.folderGrid.getAdapter().getItem(0));
		click(a.folderGrid, find(a.folderGrid, sub));
		click(a.folderGrid, find(a.folderGrid, note));
		// Three selections: the photo, the song from the music page and note.txt; the video row
		// was shown but never clicked.
		assertEquals("已选择(3)", a.editTitleBar.getTitleView().getText().toString());

		a.editTitleBar.getDeleteView().performClick();
		// The send goes out with request code 1 and lists the paths in the order they were
		// selected.
		IntentForResult send = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, send.requestCode);
		assertEquals(SelectTransUser.class.getName(), send.intent.getComponent().getClassName());
		assertEquals(Arrays.asList(photo.getPath(), song.getPath(), note.getPath()),
				send.intent.getStringArrayListExtra("files"));

		// the title's menu lists the members, read-only; the tab opens the transfers
		a.titleBar.getButton(1).performClick();
		android.widget.PopupWindow menu = shadowOf(a.getApplication()).getLatestPopupWindow();
		// Popup item 0 closes the popup and starts an activity with readonly set to 1.
		menu.getContentView().findViewById(0).performClick();
		idle();
		assertFalse(menu.isShowing());
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("readonly", 0));
		a.titleBar.getTab(2).performClick();
		assertEquals(TransingPage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// OK leaves selection mode; back and ".." climb out of the folders, then back asks to exit
		a.editTitleBar.findViewById(1).performClick();
		assertEquals(View.GONE, a.editTitleBar.getVisibility());
		// Leaving selection mode empties the selected paths.
		assertEquals(0, a.selectedPaths.size());
		back(a);
		assertEquals(dir, a.currentDir);
		// Position 0 climbs from the tag folder to /sdcard, and that folder is listed there.
		click(a.folderGrid, 0);
		assertEquals("/sdcard", a.currentDir.getPath());
		assertTrue(a.folderEntries.contains(dir));
		// Back at the top of the folders asks before exiting, so the activity is not finishing
		// yet.
		back(a);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(a.isFinishing());
		c.destroy();
	}

	@Test
	public void sendModeWithoutTheStripStillTurnsPages() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ConnectionEngine.init(org.robolectric.RuntimeEnvironment.getApplication());
		// fromWifi 2 builds the page without the strip, so the page is turned through the
		// workspace.
		FileTransferActivity a = Robolectric.buildActivity(FileTransferActivity.class, new Intent().putExtra("fromWifi", 2))
				.setup().get();
		idle();
		a.workspace.snapToPage(1);
		idle();
		// Page 1 still sets the mode and attaches the image grid's adapter.
		assertEquals(1, a.currentMode);
		assertNotNull(a.imageGrid.getAdapter());
	}

}
