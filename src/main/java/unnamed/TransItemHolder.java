/*
 * Holds the views of one transfer row: icon, time, name, info and detail texts, the confirm,
 * progress and message bars with their parts, and a selection mark.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one transfer row, as TransTaskAdapter builds it.
 */
final class TransItemHolder {
	RelativeLayout itemLayout;
	ImageView iconView;
	TextView timeView;
	TextView nameView;
	TextView infoView;
	TextView detailView;
	LinearLayout confirmBar;
	RelativeLayout progressBar;
	TextView sizeView;
	TextView percentView;
	ImageView progressView;
	RelativeLayout messageBar;
	TextView messageView;
	Button messageCloseButton;
	ImageView selectedMark;
}
