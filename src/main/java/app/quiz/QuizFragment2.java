package app.quiz;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.network.HttpRequester;

import java.util.List;

import app.base.MediaPagerFragment;
import app.callbacks.MediaActionListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A horizontal carousel of quizzes (on the home page and a channel's page). On a channel it pages
 * through the channel's quizzes as the last one is reached.
 */
public class QuizFragment2 extends MediaPagerFragment implements Callback {
    private String channelId;
    private Pagination quizPagination;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setQuizPagination(Pagination quizPagination) {
        this.quizPagination = quizPagination;
    }

    public void setQuizzes(List<?> quizzes) {
        addItems(quizzes);
    }

    public void setMediaActionListener(MediaActionListener listener) {
        setItemListener(listener);
    }

    /** Like ChannelMediaFragment's setShowDetails: the channel is requested as live/preview. */
    public void setLive(boolean live) {
        setShowDetails(live);
    }

    /** Like ChannelMediaFragment's setCircularScroll: the channel is restricted. */
    public void setRestricted(boolean restricted) {
        setCircularScroll(restricted);
    }

    @Override
    public void onLastPageReached() {
        // Requests the channel's next page of quizzes while one remains.
        if (channelId != null && quizPagination != null && !quizPagination.last) {
            HttpRequester.requestChannel(this, channelId, 1, quizPagination.current + 1, isShowDetails());
        } else {
            hideProgressBar();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // channelId is cleared in onDestroy, so answers arriving after that are ignored.
        if (channelId == null) {
            return;
        }
        hideProgressBar();
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (channelId == null) {
            return;
        }
        if (response.isSuccessful() && response.body() instanceof Channel) {
            Channel channel = (Channel) response.body();
            if (channel.quizzes != null) {
                updateItems(channel.quizzes);
            }
            // Replaced even when the answer has none; a null pagination ends paging.
            quizPagination = channel.quiz_pagination;
        }

        hideProgressBar();
    }

    @Override
    public void onDestroy() {
        // Cleared so that a request still in flight is ignored when it answers.
        channelId = null;
        quizPagination = null;
        super.onDestroy();
    }
}
