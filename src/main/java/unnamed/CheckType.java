package unnamed;

/** How an update check was started: AutoType at the home page's start, ManualType from the menu. */
public enum CheckType {
	AutoType, ManualType
}
