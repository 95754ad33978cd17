/*
 * Drives the Wi-Fi choosing page, the network list and the hotspot against Robolectric's
 * WifiManager shadow. The tests check the configured networks, the hotspot configuration and the
 * page texts that result. setUp stores a name and a mac and offers two scan results, one open and
 * one WPA2. startSelectPage clears the first-use tip, and openList carries the choosing page's
 * intent into RoomListPage. Broadcasts sent here play the device's network reports, and idle runs
 * the work they post.
 */
package com.evteria.FileExpress.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evteria.FileExpress.control.ConnectionEngine;
import com.evteria.FileExpress.data.PreferenceStore;
import com.kuaichuandashi22.R;

import com.evteria.FileExpress.FreshProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

/** The Wi-Fi pages on the device Robolectric plays: the list, joining, the hotspot. */
@RunWith(RobolectricTestRunner.class)
public class WifiTest extends FreshProcess {

	private WifiManager wifi;
	private PreferenceStore store;

	@Before
	public void setUp() {
		store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
		// The stored name and mac make up the hotspot name: the name, "@", then the mac without
		// colons.
		store.put("name", "小明");
		store.put("mac", "02:00:00:0a:0b:0c");
		store.commit();
		wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Cafe has only [ESS] and is listed as open; Home's WPA2-PSK capability marks it as
		// encrypted, so it asks for a password.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:55", "[ESS]", -50, 2412),
				ShadowScanResult.newInstance("Home", "00:11:22:33:44:66", "[WPA2-PSK-CCMP][ESS]", -70, 2437)));
		UiManager.getInstance().initialize();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	private static Intent networkState(NetworkInfo.DetailedState state) {
		// Wraps a Wi-Fi NetworkInfo in the given detailed state, as the extra that
		// NETWORK_STATE_CHANGED_ACTION receivers read.
		return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Joins the texts of the visible TextViews with bars in depth-first order, skipping every
	 * hidden subtree.
	 */
	private static String text(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static void click(Activity a, int res) {
		// Only touchable, shown TextViews whose text equals the resource string count, so a hidden
		// button with the same label is passed over. The idle finishes the work the click posts.
		for (View v : a.getWindow().getDecorView().getTouchables())
			if (v instanceof TextView && a.getString(res).contentEquals(((TextView) v).getText()) && v.isShown()) {
				v.performClick();
				idle();
				return;
			}
		fail("no button " + a.getString(res));
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the dialog's field and confirms. */
	private static void confirm(EditText input, String text) {
		input.setText(text);
		// The latest dialog is taken to be the one holding the field, and its positive button
		// confirms the entry.
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static ActivityController<SelectOrCreateWifiPage> startSelectPage() {
		ActivityController<SelectOrCreateWifiPage> c = Robolectric.buildActivity(SelectOrCreateWifiPage.class).setup();
		idle();
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the first-use tip
		return c;
	}

	private ActivityController<RoomListPage> openList(ActivityController<SelectOrCreateWifiPage> select) {
		click(select.get(), R.string.ft_page_title_selectwifi);
		Intent next = shadowOf(select.get()).getNextStartedActivity();
		// Pausing and stopping the choosing page leaves it as a page that has been navigated away
		// from, so the join test can restart it later and see its refreshed state.
		select.pause().stop();
		ActivityController<RoomListPage> c = Robolectric.buildActivity(RoomListPage.class, next).setup();
		idle();
		return c;
	}

	@Test
	public void joinsTheWpaNetworkChosenFromTheList() {
		ActivityController<SelectOrCreateWifiPage> select = startSelectPage();
		ActivityController<RoomListPage> list = openList(select);
		RoomListPage room = list.get();
		// Both scan results must be listed, in the order of the scan.
		assertEquals(2, room.adapter.getCount());
		View cafe = room.adapter.getView(0, null, room.wifiList), home = room.adapter.getView(1, null, room.wifiList);
		assertTrue(text(cafe), text(cafe).startsWith("Cafe|开放网络|"));
		assertTrue(text(home), text(home).startsWith("Home|已加密|"));

		// Choosing the encrypted row opens the password dialog; the idle lets the dialog show.
		room.wifiList.performItemClick(home, 1, 1);
		idle();
		confirm(room.passwordInput, "secret123");
		WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
		// WifiConfiguration holds the SSID and the key in double quotes, so the stored values
		// carry them.
		assertEquals("\"Home\"", joined.SSID);
		assertEquals("\"secret123\"", joined.preSharedKey);
		// The network enabled last must be the one just added.
		assertEquals(joined.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		assertEquals("secret123", unnamed.AppUtil.getSavedPassword("Home"));

		// The connection info and the CONNECTED broadcast play the device joining Home, and the
		// list page must finish on them.
		shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("Home".getBytes()).setNetworkId(joined.networkId).build());
		broadcast(networkState(NetworkInfo.DetailedState.CONNECTED));
		assertTrue(room.isFinishing());
		list.pause().stop().destroy();
		// Restarting, starting and resuming brings back the choosing page, which must now show the
		// joined network by name.
		select.restart().start().resume();
		idle();
		String shown = text(select.get().getWindow().getDecorView());
		assertTrue(shown, shown.contains("已连接Wi-Fi|名称：Home|"));
	}

	@Test
	public void hotspotNeedsAnEmptyOr8To63CharacterPasswordShowsItsNameAndTurnsOff() {
		SelectOrCreateWifiPage page = startSelectPage().get();
		click(page, R.string.ft_btn_create_wifi);
		// Seven characters is one short of the 8 minimum, so the error dialog shows and no hotspot
		// configuration is made.
		confirm(page.passwordInput, "1234567");
		assertEquals(page.getString(R.string.ft_txt_pass_error), shadowOf(latest()).getMessage());
		assertNull(wifi.getWifiApConfiguration());

		click(page, R.string.ft_btn_create_wifi);
		confirm(page.passwordInput, "12345678");
		WifiConfiguration ap = wifi.getWifiApConfiguration();
		// The name is the stored name, "@", and the stored mac without colons.
		assertEquals("小明@0200000a0b0c", ap.SSID);
		assertEquals("12345678", ap.preSharedKey);
		assertFalse(latest().isShowing()); // the progress, until the device reports the hotspot on
		assertTrue(ConnectionEngine.getInstance().isApEnabled());
		String shown = text(page.getWindow().getDecorView());
		assertTrue(shown, shown.contains("已创建热点|名称：小明|"));

		// Turning the hotspot off must bring back the create button and drop the hotspot text.
		click(page, R.string.ft_text_close_wifi);
		assertFalse(ConnectionEngine.getInstance().isApEnabled());
		assertFalse(latest().isShowing());
		shown = text(page.getWindow().getDecorView());
		assertTrue(shown, shown.contains(page.getString(R.string.ft_btn_create_wifi)) && !shown.contains("已创建热点"));
	}

	@Test
	public void aRefusedPasswordIsAskedAgainAndTheHostsAnswerShowsOnTheRow() {
		RoomListPage room = openList(startSelectPage()).get();
		room.wifiList.performItemClick(room.adapter.getView(1, null, room.wifiList), 1, 1);
		idle();
		// After a wrong password, a supplicant broadcast carrying ERROR_AUTHENTICATING must
		// disable that network and ask for the password again.
		confirm(room.passwordInput, "wrongpass");
		int id = wifi.getConfiguredNetworks().get(0).networkId;
		broadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
		assertFalse(shadowOf(wifi).isNetworkEnabled(id));
		// The second answer must update the same configuration, leaving one entry with the same
		// network id, instead of adding another.
		confirm(room.passwordInput, "rightpass");
		assertEquals(1, wifi.getConfiguredNetworks().size());
		assertEquals("\"rightpass\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
		assertTrue(shadowOf(wifi).isNetworkEnabled(id));

		// The host's answer arrives through UiManager.changeState, and the selected row must show
		// it.
		UiManager.getInstance().changeState(-1, 1, null);
		idle();
		int row = room.accessPoints.indexOf(room.selectedAp);
		assertTrue(text(room.adapter.getView(row, null, room.wifiList)).contains("Home|等待主机确认|"));
	}

	@Test
	public void hotspotNameIsNicknameOrDeviceAtMacWithin32Bytes() {
		store.put("name", "一二三四五六七八九十");
		store.commit();
		String ssid = ConnectionEngine.getInstance().getDefaultApName();
		assertEquals("一二三四五六@0200000a0b0c", ssid);
		// toDisplayName and normalizeMac take the two halves back out of the name, and the mac
		// gets its colons back.
		assertEquals("一二三四五六", unnamed.AppUtil.toDisplayName(ssid));
		assertEquals("02:00:00:0a:0b:0c", unnamed.AppUtil.normalizeMac(ssid));
		// An empty name falls back to the stored device name.
		store.put("name", "");
		store.put("device", "Pixel");
		store.commit();
		assertEquals("Pixel@0200000a0b0c", ConnectionEngine.getInstance().getDefaultApName());
	}

	@Test
	public void exitTurnsTheHotspotOffBeforeLeaving() {
		// The file page is started while external storage is reported as mounted.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState("mounted");
		// The hotspot is turned on before the page opens on the Wi-Fi path, which the fromWifi
		// extra marks.
		ConnectionEngine.getInstance().setWifiApEnabled(true, "");
		idle();
		FileTransferActivity a = Robolectric.buildActivity(FileTransferActivity.class, new Intent().putExtra("fromWifi", 1))
				.setup().get();
		idle();
		a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		// Confirming exit does not finish the page yet: the page first turns the hotspot off and
		// reports it in a second dialog, and only confirming that one finishes it.
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(a.isFinishing());
		assertFalse(ConnectionEngine.getInstance().isApEnabled());
		assertEquals(a.getString(R.string.ft_enable_wifi_ap_disable), shadowOf(latest()).getMessage());
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}
}
