/*
 * Callback receiving a playlist after more of its media has loaded.
 */
package playlist.navigation;

import com.telraren.eitvcloudapi.model.Playlist;

public interface PlaylistListener
{
    void onPlaylistLoaded(Playlist playlist);
}
