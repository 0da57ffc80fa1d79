package com.telraren.eitvcloudapi.network.utils;

/**
 * Told when the server cleared the session cookie of a logged-in user (logout or expiry).
 */
public interface CookiesCleanupListener {
    void onCookiesCleanup();
}
