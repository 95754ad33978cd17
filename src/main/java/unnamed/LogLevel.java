/*
 * Declares two log levels, NONE and DEBUG, in that order.
 */
package unnamed;

public enum LogLevel {
	NONE, DEBUG
}
