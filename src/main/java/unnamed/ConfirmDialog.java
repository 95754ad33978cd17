package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog, shown as soon as it is built; a null button text leaves that button out.
 */
public final class ConfirmDialog {

	private AlertDialog dialog;

	public ConfirmDialog(Context context, String title, String message, String negative, String positive,
			DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		if (positive != null)
			builder.setPositiveButton(positive, positiveListener);
		if (negative != null)
			builder.setNegativeButton(negative, negativeListener);
		dialog = builder.show();
	}
}
