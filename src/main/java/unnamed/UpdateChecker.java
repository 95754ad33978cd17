package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.ZActNewUpdate;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Asks the update server, on a thread of its own, for the latest version record (properties:
 * versionCode, message, messagePage, dpath, positive, negative) and compares its versionCode with
 * the app's own. A newer one opens ZActNewUpdate with the record; otherwise the manual check says
 * there is no update (or that there was no answer) and the automatic one stays quiet.
 */
public final class UpdateChecker implements Runnable {

	private static final String[] EXTRAS = { "message", "messagePage", "dpath", "positive", "negative" };
	private final Activity activity;
	private final CheckType type;
	private final String address;
	private Properties record;
	private boolean newer;

	/** address: where to ask; null asks the setting "update_url". */
	public UpdateChecker(Activity activity, CheckType type, String address) {
		this.activity = activity;
		this.type = type;
		this.address = address != null ? address : ShareUtil.getAddress("update_url");
		new Thread(this).start();
	}

	@Override
	public void run() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			byte[] answer = ShareUtil.exchange(address, null);
			try {
				if (answer != null) {
					Properties p = new Properties();
					p.load(new InputStreamReader(new ByteArrayInputStream(answer), "UTF-8"));
					int own = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					newer = Integer.parseInt(p.getProperty("versionCode", "0").trim()) > own;
					record = p;
				}
			} catch (Exception e) {
				AppLog.log("update record: " + e);
			}
			activity.runOnUiThread(this);
		} else if (newer) {
			Intent intent = new Intent(activity, ZActNewUpdate.class);
			for (String key : EXTRAS)
				intent.putExtra(key, record.getProperty(key));
			activity.startActivity(intent);
		} else if (type != CheckType.AutoType) {
			Toast.makeText(activity, record != null ? R.string.ft_txt_no_update : R.string.ft_txt_update_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
