/*
 * Holds one user row's head image, name and checkbox, with the adapter that built the row.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of UserCursorAdapter.
 */
final class UserItemHolder {
	final UserCursorAdapter adapter;
	ImageView headView;
	TextView nameView;
	CheckBox checkBox;

	UserItemHolder(UserCursorAdapter adapter) {
		this.adapter = adapter;
	}
}
