/*
 * LineWorkspace calls onPageChanged from snapToPage, only when the current page actually changes.
 */
package com.evteria.FileExpress.component;

public interface PageChangeListener {
	void onPageChanged(int page);
}
