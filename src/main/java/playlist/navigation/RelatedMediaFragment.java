/*
 * Lists a playlist's media under the related videos title and pages in more items from the server
 * on demand. setPlaylist seeds the list and the current media. onResponse merges each new page's
 * pagination and unblocked media into the kept playlist, builds views for the new items and
 * notifies up to two PlaylistListeners. When the playlist forces its order and enough of the
 * current media has been watched, the entry after it is rebuilt from its media info.
 */
package playlist.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.netondaplay.R;

import retrofit2.Call;
import retrofit2.Response;

import medialist.MediaListFragment;

public class RelatedMediaFragment extends MediaListFragment
{
    private Playlist playlist;
    private PlaylistListener listener;
    private PlaylistListener secondaryListener;
    private int viewPercent;

    // Rebuilds the item after the current one once enough of the current media was watched
    private void refreshNextView()
    {
        // Runs only for forced-order playlists once viewPercent reaches the playlist threshold: 80
        // against a view_percent of 75 passes, 70 does not.
        if (playlist != null && playlist.playlistInfo.force_list && viewPercent >= playlist.playlistInfo.view_percent)
        {
            View curView = currentMediaView;
            if (curView != null)
            {
                try
                {
                    // Assumes child positions in mediaListLayout match positions in
                    // playlist.media, so the next child and the next media share index + 1; an
                    // out-of-range get is caught below.
                    int index = mediaListLayout.indexOfChild(curView) ;
                    View view = mediaListLayout.getChildAt(index + 1);
                    if (view != null)
                    {
                        GeneralMediaInfo mediaInfo = playlist.media.get(index + 1);
                        // Blocked items are left as they are; the rebuilt view goes back at the
                        // removed view's position.
                        if (mediaInfo != null && !mediaInfo.playlist_blocked)
                        {
                            mediaListLayout.removeView(view);
                            view = buildMediaView(mediaInfo,false);
                            mediaListLayout.addView(view ,index + 1);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMediaReset()
    {
    }

    public void setViewPercent(int viewPercent)
    {
        this.viewPercent = viewPercent;
        refreshNextView();
    }

    public void setSecondaryListener(PlaylistListener secondaryListener)
    {
        this.secondaryListener = secondaryListener;
    }

    /**
     * Needs a non-null playlist with initial_media; the list shows its media and takes the initial
     * one as current.
     */
    public void setPlaylist(Playlist playlist)
    {
        this.playlist = playlist;
        this.viewPercent = this.playlist.view_percent;
        setMediaList(this.playlist.media);
        setCurrentMediaId(this.playlist.initial_media.id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The title is set before the superclass builds the view, and refreshNextView runs after
        // it because it works on the list views that build creates.
        setListTitle(getString(R.string.related_videos));
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        refreshNextView();
        return rootView;
    }

    public void setListener(PlaylistListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected boolean hasMorePages()
    {
        // Null-safe check that is true only while pagination exists and is not marked last.
        return playlist != null && playlist.media_pagination != null && !playlist.media_pagination.last;
    }

    @Override
    public void onLoadMore()
    {
        // The loading flag stops a second request from starting before onResponse; the requested
        // page is current + 1.
        if (playlist != null && !playlist.media_pagination.last && !loading)
        {
            showLoading(true);
            HttpRequester.requestPlaylist(this, playlist.playlistInfo.id, 1, playlist.media_pagination.current + 1);
            loading = true;
        }
    }

    @Override
    public void onResponse(Call call, Response response)
    {
        if (response.body() instanceof Playlist)
        {
            Playlist playlist = (Playlist) response.body();
            // Only the pagination and the unblocked media are copied into the kept playlist, and
            // markBlockedMedias runs on it after that merge and before any views are built.
            this.playlist.unblocked_media = playlist.unblocked_media;
            this.playlist.media_pagination = playlist.media_pagination;
            this.playlist.markBlockedMedias();
            // Views for the new page are built from the media of the response.
            for (GeneralMediaInfo info : playlist.media)
            {
                buildMediaView(info,true);
            }
            if (listener != null)
            {
                listener.onPlaylistLoaded(this.playlist);
            }
            if (secondaryListener != null)
            {
                secondaryListener.onPlaylistLoaded(this.playlist);
            }
            refreshMediaList();
        }
        // Runs for any response body, so a reply that is not a playlist still ends loading and
        // wakes a thread waiting on loadingLock.
        loading = false;
        showLoading(false);
        synchronized (loadingLock)
        {
            loadingLock.notify();
        }
    }
}
