/*
 * Shows previous and next media panels for the item being played and steps through a subchannel's
 * media list, crossing into the neighboring subchannels at either end. The caller sets the
 * subchannel, the current media and the listener before the view is created. onCreateView then
 * finds the current media in the loaded list and fetches its neighbor details for the panels. It
 * also requests the root channel; that response arrives here, since the fragment is its own
 * Callback, and prefetches the subchannels before and after. Clicks move mediaIndex and hand the
 * chosen media or subchannel to the listener, and the busy flag drops taps while a move is in
 * progress.
 */
package app.media;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.model.SubChannelInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.base.BaseFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.image.ImageLoader;
import app.startup.ViewStyler;

public class MediaNavigationFragment extends BaseFragment implements Callback {

    private RelativeLayout previousMediaLayout;
    private AppCompatTextView previousMediaTxt;
    private AppCompatImageView previousMediaThumb;
    private AppCompatTextView previousMediaName;
    private RelativeLayout nextMediaLayout;
    private AppCompatTextView nextMediaTxt;
    private AppCompatImageView nextMediaThumb;
    private AppCompatTextView nextMediaName;
    private MediaNavigationListener listener;
    private GeneralMedia currentMedia;
    private SubChannel subChannel;
    private SubChannel previousSubChannel;
    private SubChannel nextSubChannel;
    private Channel channel;

    /**
     * Position of the current media in subChannel.medias. It starts at 0 and stays 0 when no entry
     * matches the current media.
     */
    private int mediaIndex;
    /**
     * Set by a panel click and cleared when the neighbor request finishes or when a backward move
     * hits the start; while it is set, further clicks are ignored.
     */
    private boolean busy;

    private void applyTheme(Instance instance) {
        // Does nothing without an instance or without custom colors. The colors come from
        // EitvApplication.instanceInfo, not from the instance argument, and Color.parseColor
        // throws IllegalArgumentException if either string is not a valid color.
        if (instance == null || !ViewStyler.hasCustomColors()) return;

        int colorBodyBg = Color.parseColor(EitvApplication.instanceInfo.color_body_bg);
        int colorBodyText = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
        rootView.setBackgroundColor(colorBodyBg);
        previousMediaTxt.setTextColor(colorBodyText);
        previousMediaName.setTextColor(colorBodyText);
        nextMediaTxt.setTextColor(colorBodyText);
        nextMediaName.setTextColor(colorBodyText);
    }

    private void loadNeighbors(GeneralMedia media) {
        // Requests the full media record, whose previous_media and next_media fields fill the two
        // panels; a side with no neighbor is hidden.
        HttpRequester.requestSubChannelMedia(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                previousMediaLayout.setVisibility(View.GONE);
                nextMediaLayout.setVisibility(View.GONE);
                busy = false;
            }

            @Override
            public void onResponse(Call call, Response response) {
                // requireContext throws IllegalStateException once the fragment is detached, so a
                // response that arrives late is dropped before touching the views.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() instanceof GeneralMedia) {
                    // The full record replaces the media passed in by the caller.
                    currentMedia = (GeneralMedia) response.body();
                    if (currentMedia.previous_media != null) {
                        ImageLoader.load(requireContext(), currentMedia.previous_media.thumb_url, previousMediaThumb);
                        previousMediaName.setText(currentMedia.previous_media.name);
                        previousMediaLayout.setVisibility(View.VISIBLE);
                    } else {
                        previousMediaLayout.setVisibility(View.GONE);
                    }

                    if (currentMedia.next_media != null) {
                        ImageLoader.load(requireContext(), currentMedia.next_media.thumb_url, nextMediaThumb);
                        nextMediaName.setText(currentMedia.next_media.name);
                        nextMediaLayout.setVisibility(View.VISIBLE);
                    } else {
                        nextMediaLayout.setVisibility(View.GONE);
                    }
                } else {
                    previousMediaLayout.setVisibility(View.GONE);
                    nextMediaLayout.setVisibility(View.GONE);
                }
                // Clearing busy here is what re-enables the panels after a click.
                busy = false;
            }
        }, subChannel.rootChannelInfo.id, subChannel.subChannelInfo.id, media.info.collection, media.info.id);
    }

    private void moveToNextMedia() {
        EitvApplication.logMessage(getClass().getSimpleName(), "getNextMedia");
        mediaIndex++;
        if (mediaIndex > subChannel.medias.size() - 1) {
            // On the last page, going past the end opens the prefetched next subchannel; if none
            // was fetched or it has not arrived yet, nothing happens.
            if (subChannel.pagination.last) {
                if (nextSubChannel != null) {
                    listener.openNextSubChannel(nextSubChannel);
                }
            } else {
                // Example: with 20 medias loaded and mediaIndex now 20, page current + 1 is
                // fetched and appended, and item 20, the first of the new page, is played.
                HttpRequester.requestSubChannel(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful() && response.body() instanceof SubChannel) {
                            SubChannel subChannel = (SubChannel) response.body();
                            // The page is merged into the fragment's subchannel rather than into
                            // the local variable of the same name, so later moves see the longer
                            // list.
                            MediaNavigationFragment.this.subChannel.medias.addAll(subChannel.medias);
                            // Taking the new pagination makes the next overflow ask for the
                            // following page and lets the last page be detected.
                            MediaNavigationFragment.this.subChannel.pagination = subChannel.pagination;
                            if (listener != null) {
                                listener.playNextMedia(MediaNavigationFragment.this.subChannel.medias.get(mediaIndex));
                            }
                        }
                    }
                }, subChannel.rootChannelInfo.id, subChannel.subChannelInfo.id, subChannel.pagination.current + 1, false);
            }
        } else {
            if (listener != null) {
                listener.playNextMedia(subChannel.medias.get(mediaIndex));
            }
        }
    }

    private void requestNextSubChannel(SubChannelInfo nextSubChannelInfo) {
        EitvApplication.logMessage(getClass().getSimpleName(), "requestNextSubChannel");
        HttpRequester.requestSubChannel(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() instanceof SubChannel) {
                    nextSubChannel = (SubChannel) response.body();
                    // Copies the root channel info onto the fetched subchannel, so code reading
                    // its rootChannelInfo.id, as this class does for its own subchannel, finds the
                    // channel id.
                    nextSubChannel.rootChannelInfo = channel.channelInfo;
                }
            }
        }, channel.channelInfo.id, nextSubChannelInfo.id, 1, false);
    }

    private void requestPreviousSubChannel(SubChannelInfo prevSubChannelInfo) {
        EitvApplication.logMessage(getClass().getSimpleName(), "requestPreviousSubChannel");
        HttpRequester.requestSubChannel(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() instanceof SubChannel) {
                    previousSubChannel = (SubChannel) response.body();
                    previousSubChannel.rootChannelInfo = channel.channelInfo;
                    // While the page is not the last, the same callback requests the following
                    // page. Each response replaces previousSubChannel, so once every request
                    // succeeds it holds the final page.
                    if (!previousSubChannel.pagination.last) {
                        HttpRequester.requestSubChannel(this, channel.channelInfo.id, previousSubChannel.subChannelInfo.id, previousSubChannel.pagination.current + 1, false);
                    }
                }
            }
        }, channel.channelInfo.id, prevSubChannelInfo.id, 1, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.media_navigation_fragment, container, false);
        previousMediaLayout = rootView.findViewById(R.id.previous_media_layout);
        previousMediaTxt = rootView.findViewById(R.id.previous_media_txt);
        previousMediaThumb = rootView.findViewById(R.id.previous_media_thumb);
        previousMediaName = rootView.findViewById(R.id.previous_media_name);
        nextMediaLayout = rootView.findViewById(R.id.next_media_layout);
        nextMediaTxt = rootView.findViewById(R.id.next_media_txt);
        nextMediaThumb = rootView.findViewById(R.id.next_media_thumb);
        nextMediaName = rootView.findViewById(R.id.next_media_name);

        // Both panels stay hidden until loadNeighbors finds a neighbor for them.
        previousMediaLayout.setVisibility(View.GONE);
        nextMediaLayout.setVisibility(View.GONE);

        previousMediaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busy) return;
                busy = true;
                moveToPreviousMedia();
            }
        });
        nextMediaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busy) return;
                busy = true;
                moveToNextMedia();
            }
        });

        // Without a current media the whole bar is hidden. Otherwise subChannel must already be
        // set, because it is dereferenced below.
        if (currentMedia != null && currentMedia.info != null) {
            try {
                for (int i = 0; i < subChannel.medias.size(); i++) {
                    GeneralMediaInfo info = subChannel.medias.get(i);
                    if (info == null) continue;
                    // Matching uses GeneralMediaInfo.equals, not reference identity.
                    if (info.equals(currentMedia.info)) {
                        mediaIndex = i;
                        break;
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                mediaIndex = 0;
            }

            if (mediaIndex >= 0) {
                loadNeighbors(currentMedia);
                // The channel arrives in this fragment's onResponse and is used to find the
                // sibling subchannels.
                pendingTask = HttpRequester.requestChannel(this, subChannel.rootChannelInfo.id, 1, 1, false);
            } else {
                rootView.setVisibility(View.GONE);
            }

            applyTheme(getInstance());
        } else {
            rootView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onFailure(Call call, Throwable t) {

    }

    @Override
    public void onResponse(Call call, Response response) {
        // Handles only the channel requested in onCreateView; other bodies and failures are
        // ignored.
        if (response.isSuccessful() && response.body() instanceof Channel) {
            channel = (Channel) response.body();

            for (SubChannelInfo scInfo : channel.subchannels) {
                if (scInfo.id.equals(subChannel.subChannelInfo.id)) {
                    int scIndex = channel.subchannels.indexOf(scInfo);

                    try {
                        // For the first subchannel, index -1 makes get throw, which is caught, so
                        // no previous subchannel is fetched. The next block does the same for the
                        // last subchannel.
                        requestPreviousSubChannel(channel.subchannels.get(scIndex - 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        requestNextSubChannel(channel.subchannels.get(scIndex + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Stops after the first subchannel whose id matches.
                    return;
                }
            }
        }
    }

    public void moveToPreviousMedia() {
        EitvApplication.logMessage(getClass().getSimpleName(), "getPreviousMedia");
        mediaIndex--;
        // Before the first item, opens the prefetched previous subchannel if there is one. It then
        // puts the index back to 0 and releases busy, since no neighbor request follows to do it.
        if (mediaIndex < 0) {
            if (listener != null && previousSubChannel != null) {
                listener.openPreviousSubChannel(previousSubChannel);
            }
            mediaIndex = 0;
            busy = false;
            return;
        }

        if (listener != null) {
            listener.playPreviousMedia(subChannel.medias.get(mediaIndex));
        }
    }

    public void skipToNextMedia() {
        // Public entry that bypasses the busy check the next-panel click applies.
        moveToNextMedia();
    }

    /**
     * Like the two setters below, this must be called before onCreateView, which reads the value.
     */
    public void setCurrentMedia(GeneralMedia currentMedia) {
        this.currentMedia = currentMedia;
    }

    public void setSubChannel(SubChannel subChannel) {
        this.subChannel = subChannel;
    }

    public void setListener(MediaNavigationListener listener) {
        this.listener = listener;
    }
}
