package unnamed;

/**
 * Told when a list's data changed.
 */
public interface DataChangeListener {

	void onDataChanged();
}
