/*
 * Same paging as the channel's media list, but over the Channel's quizzes and quiz_pagination,
 * which are tracked apart from its media pages.
 */
package medialist;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The quizzes of the channel that plays, under the player, page by page.
 */
public class ChannelQuizFragment extends MediaListFragment {

    private Channel channel;

    public void setChannel(Channel channel) {
        this.channel = channel;
        setListTitle(channel.channelInfo.name);
        setMediaList(new LinkedList<GeneralMediaInfo>(channel.quizzes));
    }

    @Override
    public void onMediaReset() {
    }

    @Override
    protected boolean hasMorePages() {
        return channel != null && channel.quiz_pagination != null && !channel.quiz_pagination.last;
    }

    @Override
    public void onLoadMore() {
        if (hasMorePages() && !loading) {
            loading = true;
            showLoading(true);
            // Asks for the quiz page after quiz_pagination.current, for example 2 after 1, with
            // the media page argument held at 1; loading blocks repeat requests until a response
            // arrives.
            HttpRequester.requestChannel(this, channel.channelInfo.id, 1, channel.quiz_pagination.current + 1, false);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof Channel) {
            Channel page = (Channel) response.body();
            // Replacing quiz_pagination decides hasMorePages; once last is true, the rebuild hides
            // the load-more button.
            channel.quiz_pagination = page.quiz_pagination;
            for (GeneralMediaInfo quiz : page.quizzes) {
                buildMediaView(quiz, true);
            }
            refreshMediaList();
        }
        // Always called after a response to clear loading and the progress bar, so another page
        // can be requested.
        onFailure(call, null);
    }
}
