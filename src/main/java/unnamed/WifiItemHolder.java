package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one WifiListAdapter row. */
final class WifiItemHolder {

	TextView nameView;
	TextView statusView;
	TextView connectInfoView;
	ImageView iconView;

	WifiItemHolder(WifiListAdapter adapter) {
	}
}
