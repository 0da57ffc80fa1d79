/*
 * Callback contract that signals that a user account has been deleted on the server.
 */
package app.achievement;

public interface AccountDeleteListener {
	void onAccountDeleted();
}
