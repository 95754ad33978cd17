/*
 * Forwards a tap on a transfer row to the adapter's callback as onItemClick, with the row position
 * fixed when the listener is built.
 */
package unnamed;

import android.view.View;

/**
 * A tap on a transfer row.
 */
final class TransItemClickListener implements View.OnClickListener {

	private final TransTaskAdapter adapter;
	private final int position;

	TransItemClickListener(TransTaskAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.callback.onItemClick(position);
	}
}
