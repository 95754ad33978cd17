package unnamed;

import android.view.View;

/**
 * The close button of an offered transfer refuses it.
 */
final class CloseClickListener implements View.OnClickListener {

	private final TransTaskAdapter adapter;
	private final int position;

	CloseClickListener(TransTaskAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.callback.onRefuse(position);
	}
}
