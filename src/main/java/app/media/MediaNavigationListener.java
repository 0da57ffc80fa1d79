package app.media;

import com.telraren.eitvcloudapi.model.SubChannel;

import media.MediaNavigator;

public interface MediaNavigationListener extends MediaNavigator {
    /**
     * Called when stepping back past the first media of the list.
     */
    void openPreviousSubChannel(SubChannel subChannel);

    void openNextSubChannel(SubChannel subChannel);

    /** The player's parts are removed before another media loads. */
    void clearFragments2();
}
