/*
 * Callback that EmailVerificationDialog invokes once the server confirms a code.
 */
package app.account.dialogs;

public interface EmailVerifiedListener {
    void onVerified();
}
