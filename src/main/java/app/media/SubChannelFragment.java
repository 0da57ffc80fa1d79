/*
 * Lists the media of one subchannel, reusing MediaListFragment for display and paging.
 * setSubChannel must be called before the view is created, since onCreateView reads the subchannel
 * for its title. onLoadMore requests the next page, and the response, received by this fragment as
 * the callback, appends each media as a view and wakes a thread waiting on loadingLock.
 */
package app.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;

import medialist.MediaListFragment;
import retrofit2.Call;
import retrofit2.Response;

public class SubChannelFragment extends MediaListFragment {

    private SubChannel subChannel;
    private String channelId;
    private boolean cacheEnabled;

    public SubChannelFragment() {
    }

    @Override
    public void onMediaReset() {

    }

    public void setSubChannel(SubChannel subChannel) {
        this.subChannel = subChannel;
        // The root channel id is kept for the page requests in onLoadMore.
        this.channelId = subChannel.rootChannelInfo.id;
        setMediaList(subChannel.medias);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        EitvApplication.logMessage(getClass().getSimpleName(), "OnCreateView - ID: " + subChannel.subChannelInfo.id);
        setTitle(subChannel.subChannelInfo.name);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onLoadMore() {
        // No request is sent on the last page or while one is in flight. loading is set after the
        // call and cleared in onResponse.
        if (subChannel.pagination.last || loading) return;

        showLoading(true);
        HttpRequester.requestSubChannel(this, channelId, subChannel.subChannelInfo.id, subChannel.pagination.current + 1, cacheEnabled);
        loading = true;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof SubChannel) {
            for (GeneralMediaInfo media : ((SubChannel) response.body()).medias) {
                buildMediaView(media, true);
            }
            refreshMediaList();
        }
        // Cleared for any response, including one whose body is not a SubChannel, so the next
        // onLoadMore can request again.
        loading = false;
        showLoading(false);
        synchronized (loadingLock) {
            loadingLock.notify();
        }
    }
}
