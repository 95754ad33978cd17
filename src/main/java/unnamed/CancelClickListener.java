package unnamed;

import android.view.View;

/**
 * The close button of a send still waiting for the peer cancels it.
 */
final class CancelClickListener implements View.OnClickListener {

	private final TransTaskAdapter adapter;
	private final int position;

	CancelClickListener(TransTaskAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.callback.onRefuse(position);
	}
}
