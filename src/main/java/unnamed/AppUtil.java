package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evteria.FileExpress.FileExpressApplication;
import com.evteria.FileExpress.control.ConnectionEngine;
import com.evteria.FileExpress.data.PreferenceStore;
import com.evteria.FileExpress.provider.UserUri;

/**
 * Helpers of the pages. A hotspot's SSID is the host's name, "@" and its MAC as 12 hex digits;
 * the name and MAC are read back from it here.
 */
public final class AppUtil {

	/** The avatar's side in dp. */
	private static final float AVATAR_DP = 73.0F;

	public static String formatName(String name) {
		return name.length() > 8 ? name.substring(0, 8) + "…" : name;
	}

	/** The count of other users online, for the online and offline toasts. */
	public static String onlineInfo() {
		String imei = PreferenceStore.getInstance(FileExpressApplication.instance).get("imei");
		Cursor cursor = FileExpressApplication.instance.getContentResolver().query(UserUri.CONTENT_URI,
				new String[] { "_id" }, "online=0 AND imei!=?", new String[] { String.valueOf(imei) }, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return "当前在线" + count + "人";
	}

	/** The name part of an SSID: quotes and a trailing "@" + 12 hex digits are dropped. */
	public static String toDisplayName(String ssid) {
		if (ssid == null)
			return "";
		String name = ssid;
		if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
			name = name.substring(1, name.length() - 1);
		int at = name.lastIndexOf('@');
		if (at >= 0 && name.substring(at + 1).matches("[0-9a-fA-F]{12}"))
			name = name.substring(0, at);
		return name;
	}

	/** The host MAC that a hotspot SSID carries, as aa:bb:cc:dd:ee:ff; "" when it has none. */
	public static String normalizeMac(String ssid) {
		if (ssid == null)
			return "";
		String name = ssid.replace("\"", "");
		int at = name.lastIndexOf('@');
		String hex = at >= 0 ? name.substring(at + 1).toLowerCase() : "";
		if (!hex.matches("[0-9a-f]{12}"))
			return "";
		StringBuilder mac = new StringBuilder();
		for (int i = 0; i < 12; i += 2) {
			if (i > 0)
				mac.append(':');
			mac.append(hex, i, i + 2);
		}
		return mac.toString();
	}

	public static String getHotspotName() {
		return toDisplayName(ConnectionEngine.getInstance().getApSsid());
	}

	/** The password last used for this network, "" when there is none. */
	public static String getSavedPassword(String ssid) {
		String password = PreferenceStore.getInstance(FileExpressApplication.instance).get("wifi_password_" + ssid);
		return password == null ? "" : password;
	}

	/** Turns the hotspot off before leaving, when it is on. */
	public static void prepareExit() {
		if (ConnectionEngine.getInstance().isApEnabled())
			ConnectionEngine.getInstance().setWifiApEnabled(false, null);
	}

	/** A picture cut to a centred square of the avatar's size at this density. */
	public static Bitmap scaleAvatar(Bitmap bitmap, float density) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int size = (int) (AVATAR_DP * density);
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, size, size, true);
	}

	/** The avatar with rounded corners. */
	public static Bitmap toAvatar(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8.0F;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}
}
