package player;

import app.fragment.WebNavigationListener;

/**
 * What a player fragment asks of its screen besides playback: pages and links it opens, sign-out.
 */
public interface PlayerStateListener extends WebNavigationListener {
    /**
     * Called from a player fragment when the user signs out.
     */
    void signOut();
}
