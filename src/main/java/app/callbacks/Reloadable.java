/*
 * One-method callback for anything that can reload its content on request.
 */
package app.callbacks;

public interface Reloadable {
	void reload();
}
