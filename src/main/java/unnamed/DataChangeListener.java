package unnamed;

/**
 * Told when a list's data changed; SelectTransUser takes it as onDataChanged, FileTransferActivity
 * as onSelectionCleared.
 */
public interface DataChangeListener {

	default void onDataChanged() {
		onSelectionCleared();
	}

	default void onSelectionCleared() {
	}
}
