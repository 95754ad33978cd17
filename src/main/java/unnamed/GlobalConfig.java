package unnamed;

/**
 * The application's key-value store under the name the about page reads it by.
 */
public final class GlobalConfig {

	public static TransItemObserver getInstance() {
		return TransItemObserver.getInstance();
	}
}
