package app.media;

import com.telraren.eitvcloudapi.model.SubChannel;

import browse.MediaListener;

public interface MediaNavigationListener extends MediaListener {
    void openPreviousSubChannel(SubChannel subChannel);

    void openNextSubChannel(SubChannel subChannel);
}
