package unnamed;

import android.util.Log;

/**
 * Debug log that writes only while the level is DEBUG.
 */
public final class AppLog {

	private static LogLevel level = LogLevel.DEBUG;

	public static void setLevel(LogLevel l) {
		level = l;
	}

	public static void d(String tag, String msg) {
		if (level == LogLevel.DEBUG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void log(String msg) {
		d("FileExpress", msg);
	}
}
