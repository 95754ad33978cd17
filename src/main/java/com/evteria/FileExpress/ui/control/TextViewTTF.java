package com.evteria.FileExpress.ui.control;

import android.content.Context;
import android.widget.TextView;

/**
 * The pages' text view; it keeps the platform font, as no font file is named.
 */
public class TextViewTTF extends TextView {

	public TextViewTTF(Context context) {
		super(context);
	}
}
