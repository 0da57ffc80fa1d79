package medialist;

import androidx.fragment.app.Fragment;

import media.MediaNavigator;

/**
 * What the player's media lists and their pages ask of the player screen.
 */
public interface MediaListListener extends MediaNavigator {
    /**
     * Called by a list page when Back leaves it, with that page.
     */
    void onBackPressedFragment(Fragment fragment);

    void clearFragments();
}
