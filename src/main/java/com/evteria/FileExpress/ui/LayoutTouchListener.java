package com.evteria.FileExpress.ui;

/** The home panel's touch: takes the focus off the name field as EditTouchListener does. */
final class LayoutTouchListener extends EditTouchListener {

	LayoutTouchListener(FileTransLoginPage page) {
		super(page);
	}
}
