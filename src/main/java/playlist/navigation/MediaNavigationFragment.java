/*
 * Shows the previous and next entries of a playlist around the media currently playing and
 * forwards taps on them to a MediaNavigator. The current position is found by matching the media
 * id against playlist.media. Both panels are redrawn from that position when the media, the view
 * percent or a refresh arrives. A pending flag is raised when a navigation request is sent and
 * cleared by onMediaInfoCreated, so taps in between are ignored.
 */
package playlist.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.base.BaseFragment;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.image.ImageLoader;

import media.MediaNavigator;

import listener.MediaInfoListener;

import controls.Refreshable;

public class MediaNavigationFragment extends BaseFragment implements PlaylistListener, MediaInfoListener, Refreshable
{
    private GeneralMediaInfo currentMedia;
    private Playlist playlist;
    private MediaNavigator navigationCallback;
    private int viewPercent;
    private RelativeLayout previousLayout;
    private RelativeLayout nextLayout;
    private AppCompatTextView previousName;
    private AppCompatTextView nextName;
    private AppCompatImageView previousThumb;
    private AppCompatImageView nextThumb;
    private AppCompatTextView previousText;
    private AppCompatTextView nextText;
    /**
     * Position of currentMedia in playlist.media; keeps its last value when no id matches.
     */
    private int currentIndex;
    /**
     * True between sending a navigation request and onMediaInfoCreated; both click handlers do
     * nothing while it is set.
     */
    private boolean pending;

    /**
     * Linear search by id that skips null entries and entries with a null or empty id; any
     * exception, such as a null playlist or currentMedia, resets the index to 0.
     */
    private void findCurrentIndex()
    {
        int i = 0;
        try
        {
            for (;i < playlist.media.size(); ++i)
            {
                GeneralMediaInfo mediaInfo = playlist.media.get(i);
                if (mediaInfo != null)
                {
                    String id = mediaInfo.id;
                    if (id != null && !id.isEmpty() && id.equals(currentMedia.id))
                    {
                        currentIndex = i;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            currentIndex = 0;
        }
    }

    /**
     * Colors come from the application-wide instanceInfo, while the passed instance only decides
     * whether to apply them: the body background colors the root and the body font colors the four
     * labels.
     */
    private void applyInstanceColors(Instance instance)
    {
        if (instance!= null && ViewStyler.hasCustomColors())
        {
            int primaryColor = Color.parseColor(EitvApplication.instanceInfo.color_body_bg);
            int accentColor = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
            rootView.setBackgroundColor(primaryColor);
            previousText.setTextColor(accentColor);
            previousName.setTextColor(accentColor);
            nextText.setTextColor(accentColor);
            nextName.setTextColor(accentColor);
        }
    }

    /**
     * Does nothing until onCreateView has found the thumbnails. The previous panel shows when
     * currentIndex > 0 and the next panel when another item follows, so index 2 of 5 shows both
     * and index 4 shows only previous; a missing side becomes INVISIBLE and keeps its space.
     */
    private void updateNavigationViews()
    {
        if (previousThumb != null && nextThumb != null)
        {
            if (currentIndex > 0)
            {
                GeneralMediaInfo previousMedia = playlist.media.get(currentIndex - 1);
                ImageLoader.load(this, previousMedia.thumb_url, previousThumb);
                previousName.setText(previousMedia.name);
                previousLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                previousLayout.setVisibility(View.INVISIBLE);
            }
            if (currentIndex < playlist.media.size() - 1)
            {
                GeneralMediaInfo nextMedia = playlist.media.get(currentIndex + 1);
                ImageLoader.load(this, nextMedia.thumb_url, nextThumb);
                // Alpha is reset to opaque first because the same view is reused across redraws; a
                // blocked next item is then dimmed to 100 of 255.
                nextThumb.setImageAlpha(255);
                if (nextMedia.playlist_blocked)
                {
                    nextThumb.setImageAlpha(100);
                }
                nextName.setText(nextMedia.name);
                nextLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                nextLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Asks the navigator for the next media and is wired to the next panel. The request is skipped
     * and only logged when the playlist forces its order, the next media is blocked and the
     * current media is not an archive.
     */
    private void requestPreviousMedia()
    {
        if (navigationCallback != null)
        {
            if (!(playlist.playlistInfo.force_list && playlist.isNextMediaBlocked(currentMedia.id, currentMedia.collection) &&
                  !currentMedia.type.equals("archive")))
            {
                pending = true;
                navigationCallback.playNextMedia(null);
            }
            else
            {
                Log.d("viewsStatistic", "getNextMedia");
            }
        }
        else
        {
            // Without a navigator no request can be in flight, so pending is cleared.
            pending = false;
        }
    }

    public void openPreviousMedia()
    {
        if (navigationCallback != null)
        {
            pending = true;
            navigationCallback.playPreviousMedia(null);
        }
        else
        {
            pending = false;
        }
    }

    /**
     * Stores the percentage and redraws; the drawing itself reads only currentIndex and playlist.
     */
    public void setViewPercent(int viewPercent)
    {
        this.viewPercent = viewPercent;
        updateNavigationViews();
    }

    /**
     * Recomputes the position before redrawing so the panels match the new media.
     */
    public void setCurrentMedia(GeneralMediaInfo currentMedia)
    {
        this.currentMedia = currentMedia;
        findCurrentIndex();
        updateNavigationViews();
    }

    public void setNavigationCallback(MediaNavigator navigationCallback)
    {
        this.navigationCallback = navigationCallback;
    }

    /**
     * Also takes the playlist's own view_percent as the starting value; a null playlist throws
     * here.
     */
    public void setPlaylist(Playlist playlist)
    {
        this.playlist = playlist;
        this.viewPercent = this.playlist.view_percent;
    }

    /**
     * Only swaps the playlist reference; the panels change on the next refresh or setCurrentMedia.
     */
    @Override
    public void onPlaylistLoaded(Playlist playlist)
    {
        this.playlist = playlist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.media_navigation_fragment, container, false);
        previousLayout = rootView.findViewById(R.id.previous_media_layout);
        previousText = rootView.findViewById(R.id.previous_media_txt);
        previousThumb = rootView.findViewById(R.id.previous_media_thumb);
        previousName = rootView.findViewById(R.id.previous_media_name);
        nextLayout = rootView.findViewById(R.id.next_media_layout);
        nextText = rootView.findViewById(R.id.next_media_txt);
        nextThumb = rootView.findViewById(R.id.next_media_thumb);
        nextName = rootView.findViewById(R.id.next_media_name);
        // Both panels start GONE, and updateNavigationViews below switches each one to VISIBLE or
        // INVISIBLE.
        previousLayout.setVisibility(View.GONE);
        nextLayout.setVisibility(View.GONE);
        previousLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!pending)
                {
                    openPreviousMedia();
                }
            }
        });
        // A tap on the next panel calls requestPreviousMedia, which requests the next media.
        nextLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!pending)
                {
                    requestPreviousMedia();
                }
            }
        });
        // The index has to be known before the panels are drawn, so the search runs first.
        findCurrentIndex();
        applyInstanceColors(getInstance());
        updateNavigationViews();
        return rootView;
    }

    @Override
    public void onMediaInfoCreated()
    {
        Log.d("viewsStatistic", "onMediaInfoCreated CALLED");
        pending = false;
    }

    @Override
    public void refresh()
    {
        findCurrentIndex();
        updateNavigationViews();
    }
}
