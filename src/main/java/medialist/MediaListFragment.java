/*
 * Base of the lists beside the player. It keeps the media list and the id of the current media,
 * and rebuilds one row per media whenever either changes or the view is created. Subclasses supply
 * paging through hasMorePages and onLoadMore and receive page responses as the Retrofit callback,
 * with onFailure resetting the loading state for both outcomes. A tap, playNext or playPrevious
 * goes through select, which skips blocked media, marks the new current id and tells the
 * ItemSelectionListener.
 */
package medialist;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.netondaplay.R;

import java.util.LinkedList;
import java.util.List;

import app.base.BaseFragment;
import app.callbacks.ItemSelectionListener;
import app.image.ImageLoader;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * A list of media beside the player (a playlist's, a channel's, a sub-channel's): a title, one row per media with the
 * current one marked, a "load more" button while the list has more pages. A tap selects the media; the player plays
 * the next or previous one of the list.
 */
public abstract class MediaListFragment extends BaseFragment implements Callback {

    protected View currentMediaView;
    protected LinearLayout mediaListLayout;
    /**
     * Set by subclasses before a page request and cleared in onFailure; it keeps onLoadMore from
     * sending overlapping requests.
     */
    protected boolean loading;
    /**
     * Notified in onFailure when a page request ends, for code that waits on it.
     */
    protected final Object loadingLock = new Object();

    private List<GeneralMediaInfo> mediaList = new LinkedList<>();
    private String currentMediaId;
    private String listTitle;
    private ItemSelectionListener selectionListener;
    private TextView titleView;
    private ProgressBar progress;
    private AppCompatButton loadMoreButton;

    /** The list starts over (the media it shows changed). */
    public abstract void onMediaReset();

    /** Asks for the next page of the list. */
    public abstract void onLoadMore();

    /** Whether the list has pages left to load. */
    protected boolean hasMorePages() {
        return false;
    }

    public void setSelectionListener(ItemSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * A null list becomes an empty one, so later loops and contains calls need no null check.
     * onMediaReset runs before the rows are rebuilt.
     */
    public void setMediaList(List<GeneralMediaInfo> mediaList) {
        this.mediaList = mediaList != null ? mediaList : new LinkedList<>();
        onMediaReset();
        refreshMediaList();
    }

    public List<GeneralMediaInfo> getMediaList() {
        return mediaList;
    }

    public void setCurrentMediaId(String currentMediaId) {
        this.currentMediaId = currentMediaId;
        refreshMediaList();
    }

    /**
     * Before the view exists only the title is stored; onCreateView applies it later, falling back
     * to getTitle().
     */
    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
        if (titleView != null) {
            titleView.setText(listTitle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.media_list_fragment, container, false);
        titleView = rootView.findViewById(R.id.media_list_title);
        mediaListLayout = rootView.findViewById(R.id.media_list_layout);
        progress = rootView.findViewById(R.id.media_list_progress);
        loadMoreButton = rootView.findViewById(R.id.media_list_load_more);
        loadMoreButton.setOnClickListener(v -> onLoadMore());
        setListTitle(listTitle != null ? listTitle : getTitle());
        showLoading(false);
        refreshMediaList();
        return rootView;
    }

    /** A row for the media; added at the end of the list (and of the media) when add is true. */
    protected View buildMediaView(GeneralMediaInfo mediaInfo, boolean add) {
        // Without a view the media is still appended to the list, so items that arrive before
        // onCreateView appear when it rebuilds the rows.
        if (mediaListLayout == null) {
            if (add && !mediaList.contains(mediaInfo)) {
                mediaList.add(mediaInfo);
            }
            return null;
        }
        View view = LayoutInflater.from(mediaListLayout.getContext()).inflate(R.layout.media_list_item, mediaListLayout, false);
        TextView name = view.findViewById(R.id.media_list_item_name);
        ImageView thumb = view.findViewById(R.id.media_list_item_thumb);
        name.setText(mediaInfo.name);
        // A row is current when its id equals currentMediaId, so a media without an id never is.
        // That row is drawn bold and kept in currentMediaView.
        boolean current = mediaInfo.id != null && mediaInfo.id.equals(currentMediaId);
        name.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        // Blocked media are dimmed; select also ignores taps on them.
        view.setAlpha(mediaInfo.playlist_blocked ? 0.4f : 1f);
        ImageLoader.load(mediaListLayout.getContext(), mediaInfo.thumb_url, thumb);
        view.setOnClickListener(v -> select(mediaInfo));
        if (current) {
            currentMediaView = view;
        }
        if (add) {
            // The media is appended only if the list has no equal media yet, while its row is
            // added either way.
            if (!mediaList.contains(mediaInfo)) {
                mediaList.add(mediaInfo);
            }
            mediaListLayout.addView(view);
        }
        return view;
    }

    /** Rebuilds the rows from the list. */
    public void refreshMediaList() {
        if (mediaListLayout == null) {
            return;
        }
        // All rows are removed and built again. currentMediaView is reset here and set anew by
        // buildMediaView for the current row.
        mediaListLayout.removeAllViews();
        currentMediaView = null;
        for (GeneralMediaInfo mediaInfo : mediaList) {
            mediaListLayout.addView(buildMediaView(mediaInfo, false));
        }
        // The load-more button follows the subclass's hasMorePages after every rebuild.
        loadMoreButton.setVisibility(hasMorePages() ? View.VISIBLE : View.GONE);
    }

    public void showLoading(boolean show) {
        if (progress != null) {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void playNext() {
        int index = currentIndex();
        // With no current media the index is -1, so playNext selects the first item. With 3 items
        // and the current one at index 2 it does nothing.
        if (index + 1 < mediaList.size()) {
            select(mediaList.get(index + 1));
        }
    }

    public void playPrevious() {
        int index = currentIndex();
        // Does nothing at the first item or when no item is current.
        if (index > 0) {
            select(mediaList.get(index - 1));
        }
    }

    private int currentIndex() {
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).id != null && mediaList.get(i).id.equals(currentMediaId)) {
                return i;
            }
        }
        return -1;
    }

    private void select(GeneralMediaInfo mediaInfo) {
        if (mediaInfo.playlist_blocked) {
            return;
        }
        // Setting the id first rebuilds the rows, so the new current row is bold before the
        // listener reacts.
        setCurrentMediaId(mediaInfo.id);
        if (selectionListener != null) {
            selectionListener.onItemSelected(mediaInfo);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        loading = false;
        showLoading(false);
        synchronized (loadingLock) {
            loadingLock.notify();
        }
    }
}
