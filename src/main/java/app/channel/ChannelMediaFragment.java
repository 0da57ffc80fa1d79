/*
 * Shows a pager of media items as one carousel, tied either to a sub-channel or to a channel, and
 * fetches its further pages itself. When the pager reports that the last page is reached, it
 * requests the next page of whichever model it holds, giving the sub-channel precedence. Each
 * response is appended to the shown items through updateItems, and the stored pagination advances
 * so the next request asks for the page after it. Both setters also set the model as the
 * fragment's tag.
 */
package app.channel;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.network.HttpRequester;

import java.util.ArrayList;
import java.util.List;

import app.base.MediaPagerFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelMediaFragment extends MediaPagerFragment implements Callback {
    private SubChannel subChannel;
    private Channel channel;

    @Override
    public void addItems(List<?> items) {
        if (channel != null) {
            // A live linear channel without media is shown as a single item for the channel itself.
            if (channel.channelInfo.live_linear && channel.medias.size() == 0) {
                List<GeneralMediaInfo> mediaInfos = new ArrayList<>();
                final GeneralMediaInfo mediaInfo = new GeneralMediaInfo();
                final ChannelInfo channelInfo = channel.channelInfo;

                mediaInfo.id = channelInfo.id;
                mediaInfo.collection = channelInfo.collection;
                mediaInfo.name = channelInfo.name;
                mediaInfo.thumb_url = HttpRequester.getThumbnailUrl("channels/" + mediaInfo.id + "/retrieve?format=linearthumb");
                mediaInfo.type = channelInfo.type;
                mediaInfo.url = HttpRequester.SERVER_ADDR_HTTPS + "channels/" + mediaInfo.id;
                mediaInfo.security = channel.channelInfo.security;

                mediaInfos.add(mediaInfo);
                super.addItems(mediaInfos);
            } else {
                super.addItems(items);
            }
        } else {
            super.addItems(items);
        }
    }

    /**
     * setChannel and setSubChannel both overwrite the tag, so whichever runs last decides it.
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
        setTag(channel);
    }

    public void setSubChannel(SubChannel subChannel) {
        this.subChannel = subChannel;
        setTag(subChannel);
    }

    @Override
    public void onDestroy() {
        channel = null;
        subChannel = null;

        super.onDestroy();
    }

    @Override
    public void onLastPageReached() {
        // Requests the next page of the sub-channel, or else of the channel, while one remains.
        if (subChannel != null && !subChannel.pagination.last) {
            HttpRequester.requestSubChannel(this, subChannel.rootChannelInfo.id, subChannel.subChannelInfo.id, subChannel.pagination.current + 1, isShowDetails());
        } else if (channel != null && !channel.pagination.last) {
            HttpRequester.requestChannel(this, channel.channelInfo.id, channel.pagination.current + 1, 1, false);
        } else {
            hideProgressBar();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {}

    @Override
    public void onResponse(Call call, Response response) {
        if (channel == null && subChannel == null) {
            return;
        }
        if (response.isSuccessful()) {
            if (response.body() instanceof SubChannel) {
                SubChannel subChannel = (SubChannel) response.body();
                // Sub-channel pages are added both to the view and to the stored model's media, so
                // the model keeps every loaded item; channel pages only update the view and the
                // pagination.
                updateItems(subChannel.medias);
                this.subChannel.medias.addAll(subChannel.medias);
                this.subChannel.pagination = subChannel.pagination;
            }

            if (response.body() instanceof Channel) {
                Channel channel = (Channel) response.body();
                updateItems(channel.medias);
                this.channel.pagination = channel.pagination;
            }
        }

        hideProgressBar();
    }
}
