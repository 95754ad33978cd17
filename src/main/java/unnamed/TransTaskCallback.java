package unnamed;

/**
 * Actions of a transfer row: accept, refuse (close or cancel) and a tap on the row.
 */
public interface TransTaskCallback {
	void onAccept(int position);

	void onRefuse(int position);

	void onItemClick(int position);
}
