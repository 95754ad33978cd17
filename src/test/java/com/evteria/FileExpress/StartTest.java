/*
 * Checks the app's start, each test from a fresh process that FreshProcess sets up. The first test
 * builds the splash activity, runs the main looper and expects the login page to be started within
 * a fixed window while the splash finishes. It also expects the device id to be copied into the
 * preference store, and the login page to show its title, send and inbox texts and exactly one
 * LineWorkspace. The second test checks that the stored id is 18 characters long and survives a
 * second run of the application's onCreate.
 */
package com.evteria.FileExpress;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evteria.FileExpress.component.LineWorkspace;
import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.ui.FileTransLoading;
import com.evteria.FileExpress.ui.FileTransLoginPage;
import com.kuaichuandashi22.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.GlobalConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends FreshProcess {

	@Test
	public void splashOpensHomePageWithItsViews() {
		Activity splash = Robolectric.buildActivity(FileTransLoading.class).setup().get();
		// Nothing has started after 1400 ms, but 200 ms more starts the next page, so the splash
		// delay lies between 1400 and 1600 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(FileTransLoginPage.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The store's "imei" must equal the id GlobalConfig holds as "IMEI".
		String imei = GlobalConfig.getInstance().get("IMEI");
		assertEquals(imei, PreferenceStore.getInstance(splash).get("imei"));

		Activity home = Robolectric.buildActivity(FileTransLoginPage.class, next).setup().get();
		View root = home.getWindow().getDecorView();
		ArrayList<String> texts = new ArrayList<String>();
		// Collects the text of every TextView in the page's window, so the checks below do not
		// depend on where each label sits.
		for (android.widget.TextView v : find(root, android.widget.TextView.class, new ArrayList<android.widget.TextView>()))
			texts.add(v.getText().toString());
		assertTrue(texts.contains(home.getString(R.string.ft_page_title_login)));
		assertTrue(texts.contains(home.getString(R.string.ft_btn_send_begin)));
		assertTrue(texts.contains(home.getString(R.string.ft_btn_inbox)));
		assertEquals(1, find(root, LineWorkspace.class, new ArrayList<LineWorkspace>()).size());
	}

	@Test
	public void deviceIdIsKeptOnTheNextStart() {
		String first = GlobalConfig.getInstance().get("IMEI");
		assertEquals(18, first.length());
		// Running onCreate again counts as the next start; the id GlobalConfig returns must not
		// change.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(first, GlobalConfig.getInstance().get("IMEI"));
	}
}
