package media;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;

/**
 * Plays the next or previous media of a list; null lets the list pick it.
 */
public interface MediaNavigator {
    void playNextMedia(GeneralMediaInfo nextMedia);

    void playPreviousMedia(GeneralMediaInfo previousMedia);
}
