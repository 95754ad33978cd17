/*
 * Bound to one row when built, so a click hands that row's position to the adapter callback's
 * onAccept.
 */
package unnamed;

import android.view.View;

/**
 * The accept button of an offered transfer.
 */
final class AcceptClickListener implements View.OnClickListener {

	private final TransTaskAdapter adapter;
	private final int position;

	AcceptClickListener(TransTaskAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.callback.onAccept(position);
	}
}
