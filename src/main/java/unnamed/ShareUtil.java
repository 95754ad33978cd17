package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The addresses of the servers the app talks to, and the plain HTTP exchange with them. Each
 * address is a setting: a value stored under its key in GlobalConfig wins over the default here,
 * which points at this machine (stubs/server: feedback receiver on 8081, update server on 8082).
 */
public final class ShareUtil {

	private static final String[] DEFAULTS = { "feedback_url", "http://127.0.0.1:8081/feedback",
			"update_url", "http://127.0.0.1:8082/version", "share_link", "http://127.0.0.1:8082/download",
			"site_url", "http://127.0.0.1:8080/", "sina_weibo_url", "http://127.0.0.1:8080/weibo/sina",
			"tencent_weibo_url", "http://127.0.0.1:8080/weibo/tencent" };

	public static String getAddress(String key) {
		String value = GlobalConfig.getInstance().get(key);
		for (int i = 0; value == null && i < DEFAULTS.length; i += 2)
			if (DEFAULTS[i].equals(key))
				value = DEFAULTS[i + 1];
		return value;
	}

	/** Where the app can be downloaded, as the invitation names it. */
	public static String getShareLink() {
		return getAddress("share_link");
	}

	/**
	 * GETs address (body null) or POSTs body to it as UTF-8 text; the answer's bytes, or null when
	 * there is no answer or it is not 200.
	 */
	public static byte[] exchange(String address, byte[] body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			if (connection.getResponseCode() != 200)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) > 0;)
				buffer.write(chunk, 0, n);
			in.close();
			return buffer.toByteArray();
		} catch (IOException e) {
			AppLog.log(address + ": " + e);
			return null;
		}
	}
}
