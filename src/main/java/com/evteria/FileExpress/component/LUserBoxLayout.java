/*
 * Horizontal login box with a 73 dp avatar on the left and a single-line white text field to its
 * right. The avatar is a bitmap view stacked under a button with a selector background. Callers
 * set the picture through setAvatarBitmap and receive touches through setAvatarTouchListener. The
 * other methods read, set and expose the field's text and route taps on it.
 */
package com.evteria.FileExpress.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kuaichuandashi22.R;

public class LUserBoxLayout extends LinearLayout {

	private float density;
	private EditText inputView;
	private RelativeLayout avatarLayout;
	private ImageView avatarView;
	private Button avatarButton;

	public LUserBoxLayout(Context context) {
		super(context);
		this.density = getResources().getDisplayMetrics().density;
		this.setBackgroundResource(R.drawable.ft_login_bot_back);
		this.setGravity(Gravity.CENTER_VERTICAL);

		avatarLayout = new RelativeLayout(context);
		// The container's head drawable is the backdrop, visible wherever no bitmap has been set.
		avatarLayout.setBackgroundResource(R.drawable.head);
		avatarLayout.setId(1);
		avatarView = new ImageView(context);
		// Not focusable or clickable, so touches go to the button stacked above it.
		avatarView.setFocusable(false);
		avatarView.setClickable(false);
		avatarLayout.addView(avatarView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		avatarButton = new Button(context);
		avatarButton.setBackgroundResource(R.drawable.selector_ft_head);
		// The button is added after the image, so it is drawn on top and its selector covers the
		// bitmap.
		avatarLayout.addView(avatarButton, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		inputView = new EditText(context);
		inputView.setSingleLine(true);
		inputView.setBackgroundResource(R.drawable.selector_ft_edit_back);
		inputView.setId(2);
		inputView.setTextSize(18);
		inputView.setTextColor(Color.WHITE);

		// A 73 dp square (146 px at density 2.0) with a 10 dp gap on the left.
		LayoutParams params = new LayoutParams((int) (73.0F * density), (int) (73.0F * density));

		params.setMargins((int) (10.0F * density), 0, 0, 0);
		this.addView(avatarLayout, params);

		LayoutParams inputParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Leaves a 40 dp gap between avatar and field; the field only wraps its content.
		inputParams.setMargins((int) (40.0F * density), 0, 0, 0);
		this.addView(inputView, inputParams);

	}

	public final String getInputText() {
		// Returns the field's current text, an empty string when nothing has been typed.
		return inputView.getText().toString();
	}

	public final void setAvatarBitmap(Bitmap bitmap) {
		avatarView.setImageBitmap(bitmap);
	}

	public final void setInputClickListener(View.OnClickListener listener) {
		inputView.setOnClickListener(listener);
	}

	public final void setAvatarTouchListener(View.OnTouchListener listener) {
		avatarButton.setOnTouchListener(listener);
	}

	public final void setInputText(String text) {
		inputView.setText(text);
	}

	public final EditText getInputView() {
		return inputView;
	}

}
