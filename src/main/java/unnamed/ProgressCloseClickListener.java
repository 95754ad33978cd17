package unnamed;

import android.view.View;

/**
 * The close button beside a running transfer's progress cancels it.
 */
final class ProgressCloseClickListener implements View.OnClickListener {

	private final TransTaskAdapter adapter;
	private final int position;

	ProgressCloseClickListener(TransTaskAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.callback.onRefuse(position);
	}
}
