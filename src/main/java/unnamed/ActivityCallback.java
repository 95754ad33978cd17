/*
 * Declares no methods, so implementing it adds no required members.
 */
package unnamed;

public interface ActivityCallback {
}
