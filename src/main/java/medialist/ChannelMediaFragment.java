/*
 * Fills the shared media list with a Channel's first page of media and loads later pages on demand
 * through HttpRequester.requestChannel, with itself as the callback.
 */
package medialist;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The media of the channel that plays, under the player, page by page.
 */
public class ChannelMediaFragment extends MediaListFragment {

    private Channel channel;

    public void setChannel(Channel channel) {
        this.channel = channel;
        setListTitle(channel.channelInfo.name);
        setMediaList(new LinkedList<>(channel.medias));
    }

    @Override
    public void onMediaReset() {
    }

    @Override
    protected boolean hasMorePages() {
        return channel != null && channel.pagination != null && !channel.pagination.last;
    }

    @Override
    public void onLoadMore() {
        if (hasMorePages() && !loading) {
            loading = true;
            showLoading(true);
            // Asks for the page after channel.pagination.current, for example 3 after 2; the
            // loading flag keeps a second tap from sending another request.
            HttpRequester.requestChannel(this, channel.channelInfo.id, channel.pagination.current + 1, 1, false);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof Channel) {
            Channel page = (Channel) response.body();
            // The new pagination decides hasMorePages, and so whether the load-more button stays
            // after the rebuild.
            channel.pagination = page.pagination;
            for (GeneralMediaInfo media : page.medias) {
                buildMediaView(media, true);
            }
            refreshMediaList();
        }
        // Runs after every response, as on failure: it clears loading and hides the progress bar,
        // so the next page can be requested.
        onFailure(call, null);
    }
}
