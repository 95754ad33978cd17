/*
 * Builds white-text labels and the network password dialog. showPasswordDialog shows the dialog at
 * once and returns its input field, so the caller's single listener tells confirm from cancel by
 * the button argument it receives and reads the typed text from that returned field.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kuaichuandashi22.R;
import com.evteria.FileExpress.ui.control.TextViewTTF;

public final class DialogUtils {

	/**
	 * Only colour and size are set; the caller sets the text and adds the label to its layout.
	 */
	public static TextView createLabel(Context context) {
		TextView label = new TextViewTTF(context);
		label.setTextColor(Color.WHITE);
		label.setTextSize(14.0F);
		return label;
	}

	/**
	 * Shows the password dialog for the named network: the prompt, the name and a password field.
	 * Both buttons go to listener, which reads the returned field.
	 */
	public static EditText showPasswordDialog(Context context, float density, int titleRes, int promptRes, String name,
			DialogInterface.OnClickListener listener) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding of 10 dp, e.g. 15 px at density 1.5.
		int pad = (int) (10 * density);
		layout.setPadding(pad, pad, pad, pad);
		TextView nameView = createLabel(context);
		// The network name is passed as the format argument of ft_text_wifi_name.
		nameView.setText(context.getString(R.string.ft_text_wifi_name, name));
		layout.addView(nameView);
		TextView promptView = createLabel(context);
		promptView.setText(promptRes);
		layout.addView(promptView);
		EditText input = new EditText(context);
		input.setSingleLine(true);
		// The text class with the password variation masks the characters as they are typed.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		new AlertDialog.Builder(context).setTitle(titleRes).setView(layout)
				.setPositiveButton(R.string.ft_txt_confirm, listener)
				.setNegativeButton(R.string.dialog_cancel, listener).show();
		// The field is returned after show(), so the caller must keep it to read the password when
		// a button fires.
		return input;
	}
}
