/*
 * Builds a channel's detail screen from child fragments placed in an inflated layout: a top info
 * section, an optional quiz section, an optional media list and a stack of sub-channel carousels.
 * bindChannelContent builds these sections from the current Channel and requests the first queued
 * sub-channel. As the Retrofit callback, onResponse and onFailure then pop and request the next
 * one, so the carousels load one after another. The same callback handles Channel bodies: after
 * reloadData sets refreshing, a response rebuilds everything; otherwise it is the next page of
 * media, shown in the related container and requested by the load-more button that onScrollChange
 * reveals at the bottom of the scroll.
 */
package app.channel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.GeneralMediaListFragment;
import app.base.ReloadableFragment;
import app.callbacks.MediaActionListener;
import app.callbacks.SliderListener;
import app.fragment.WebNavigationListener;
import app.quiz.QuizFragment2;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.model.SubChannelInfo;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelDetailFragment extends ReloadableFragment implements Callback, NestedScrollView.OnScrollChangeListener, MediaActionListener {

    /**
     * Channel being shown; a refresh response replaces it, and each later page response copies its
     * pagination here.
     */
    private Channel channel;
    private ChannelListener navigator;
    private SliderListener selectionListener;
    /**
     * Sub-channels still to request. Each request pops one from the front, so the queue shrinks by
     * one per request until it is empty and the chain stops.
     */
    private LinkedList<SubChannelInfo> subChannels;
    /**
     * List for the channel's own media. When it is null, the first page response creates one to
     * show the related media.
     */
    private GeneralMediaListFragment mediaListFragment;
    private WebNavigationListener actionHandler;
    private ProgressBar progressBar;
    private RelativeLayout mainLayout;
    private NestedScrollView scrollView;
    private LinearLayout quizContainer;
    private LinearLayout mediaContainer;
    private LinearLayout subChannelContainer;
    private LinearLayout relatedContainer;
    private UserGroupInfo userGroup;
    private Instance instance;
    private User user;
    /**
     * Latest request started. onDestroy cancels it, and onFailure compares against it before
     * clearing refreshing.
     */
    private Call pendingRequest;
    private boolean isLive;
    /**
     * Set after the first onCreateView, so a recreated view does not bind the content and add the
     * child fragments a second time.
     */
    private boolean initialized;
    private AppCompatImageButton loadMoreButton;
    /**
     * True from reloadData until its channel request answers or fails. While true, onResponse
     * rebuilds the whole screen from a Channel body instead of treating it as a page.
     */
    private boolean refreshing;

    public ChannelDetailFragment() {
        // The instance is read from the application when the fragment is constructed; setInstance
        // ignores its argument, so this is the only source.
        instance = EitvApplication.getApplicationInstance().getCurrentInstance();
    }

    @Override
    public void onObjectAction(Object object) {
        if (navigator != null && object instanceof SubChannel) {
            navigator.onSubChannelClick((SubChannel) object, false);
        }
    }

    /**
     * Click handler of the load-more button. It asks for the page after the one recorded in
     * channel.pagination (current 2 requests page 3), and onResponse handles the answer.
     */
    private void loadMore(View view) {
        setLoading(true);
        pendingRequest = HttpRequester.requestChannel(ChannelDetailFragment.this, channel.channelInfo.id, channel.pagination.current + 1, 1, isLive);
    }

    /**
     * Adds the fragment to the container with that id and runs the transaction at once, so the
     * fragment is attached before this returns. Any exception is printed and dropped, which leaves
     * the container without the fragment.
     */
    private void replaceFragment(int id, Fragment fragment) {
        try {
            final FragmentManager fragmentManager = getChildFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(id, fragment);
            fragmentTransaction.commit();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a loaded sub-channel into a ChannelMediaFragment carousel and appends it to the shared
     * sub-channel container.
     */
    private void addSubChannelFragment(SubChannel subChannel) {
        if (channel == null || channel.channelInfo == null) {
            return;
        }
        // The carousel's own paging in onLastPageReached needs this parent channel id.
        subChannel.rootChannelInfo = channel.channelInfo;

        final ChannelMediaFragment fragment = new ChannelMediaFragment();
        fragment.setInstance(instance);
        fragment.setTitleText(subChannel.subChannelInfo.name);
        fragment.addItems(subChannel.medias);
        fragment.setItemListener(this);
        fragment.setSubChannel(subChannel);
        fragment.setTag(subChannel);
        fragment.setShowDetails(isLive);
        fragment.setCircularScroll(channel.restricted);
        fragment.setUser(user);
        fragment.setThumbVisible(true);

        // subChannels holds the requests still queued when a response arrives, so the colour
        // alternates between carousels. With three sub-channels the queue size is 2, 1 and then 0
        // at each response, giving the adjusted, plain and adjusted colour. A failed request also
        // pops, which shifts this parity.
        if (subChannels.size() == 1) {
            fragment.setBackgroundColor(Color.parseColor(EitvApplication.instanceInfo.color_header_bg));
        } else {
            if (subChannels.size() % 2 == 1) {
                fragment.setBackgroundColor(Color.parseColor(EitvApplication.instanceInfo.color_header_bg));
            } else {
                fragment.setBackgroundColor(ViewStyler.adjustColor(Color.parseColor(EitvApplication.instanceInfo.color_header_bg)));
            }
        }

        // Only the carousel whose id matches the first entry of channel.subchannels shows the
        // section header.
        if (channel.subchannels.getFirst().id.equals(subChannel.subChannelInfo.id) && instance != null) {
            fragment.setShowHeader(true);
            if (EitvApplication.instanceInfo.subchannelInfo != null) {
                fragment.setHeaderText(EitvApplication.instanceInfo.subchannelInfo.title);
            }
        }

        subChannelContainer.setVisibility(View.VISIBLE);
        // Every carousel goes into the same container, stacked in the order the responses arrive.
        replaceFragment(subChannelContainer.getId(), fragment);
    }

    /**
     * Returns without doing anything until a channel with channel info is set. Otherwise it builds
     * the top, quiz and media sections and then starts the sub-channel chain.
     */
    private synchronized void bindChannelContent() {
        if (channel == null || channel.channelInfo == null) {
            return;
        }

        ChannelTopInfoFragment topInfoFragment;
        // One transaction carries the top info, quiz and media sections, so they are added
        // together by the commit at the end.
        final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        topInfoFragment = new ChannelTopInfoFragment();
        topInfoFragment.setChannelInfo(channel.channelInfo);
        topInfoFragment.setInstance(instance);
        topInfoFragment.setUser(user);
        topInfoFragment.setActionHandler(actionHandler);
        fragmentTransaction.add(R.id.channel_info_container, topInfoFragment);

        if (channel.quizzes != null && !channel.quizzes.isEmpty()) {
            final QuizFragment2 quizFragment = new QuizFragment2();
            quizFragment.setInstance(instance);
            quizFragment.setUser(user);
            quizFragment.setChannelId(channel.channelInfo.id);
            quizFragment.setQuizPagination(channel.quiz_pagination);
            quizFragment.setQuizzes(channel.quizzes);
            quizFragment.setMediaActionListener(this);
            quizFragment.setLive(isLive);
            quizFragment.setRestricted(channel.restricted);
            if (instance != null && EitvApplication.instanceInfo.quizInfo != null) {
                quizFragment.setTitleText(EitvApplication.instanceInfo.quizInfo.title);
            }

            quizContainer.setVisibility(View.VISIBLE);
            fragmentTransaction.add(quizContainer.getId(), quizFragment);
        } else {
            quizContainer.setVisibility(View.GONE);
        }

        if (channel.medias != null && !channel.medias.isEmpty()) {
            mediaListFragment = new GeneralMediaListFragment();
            mediaListFragment.setInstance(instance);
            mediaListFragment.setUser(user);
            mediaListFragment.setMediaItems(channel.medias);
            mediaListFragment.setAdapterListener(selectionListener);
            mediaListFragment.setShowingNextEvents(true);
            mediaListFragment.setShowPrices(isLive);
            mediaListFragment.setShowCategories(channel.restricted);
            mediaListFragment.setUserGroup(userGroup);

            mediaContainer.setVisibility(View.VISIBLE);
            fragmentTransaction.add(mediaContainer.getId(), mediaListFragment);
        } else {
            mediaContainer.setVisibility(View.GONE);
        }

        // Sub-channels are requested one at a time; each response requests the next one.
        if (channel.subchannels != null && channel.subchannels.size() > 0) {
            // A copy is queued, so popping leaves channel.subchannels intact;
            // addSubChannelFragment still reads its first entry to decide which carousel gets the
            // header.
            subChannels = new LinkedList<>(channel.subchannels);
            SubChannelInfo subChannelInfo  = subChannels.pop();
            pendingRequest = HttpRequester.requestSubChannel(this, channel.channelInfo.id, subChannelInfo.id, 1, isLive);
            if (mediaListFragment != null) {
                mediaListFragment.setScrollListener(null);
            }
        } else {
            subChannelContainer.setVisibility(View.GONE);
        }

        // Registering here is what lets scrolling to the bottom reveal the load-more button.
        scrollView.setOnScrollChangeListener(this);
        relatedContainer.setVisibility(View.GONE);

        setLoading(false);
        // The commit is allowed after state is saved, as can happen when a refresh response
        // arrives in the background. Sections added that way are not kept in the saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setNavigator(ChannelListener navigator) {
        this.navigator = navigator;
    }

    public void setActionHandler(WebNavigationListener actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setSelectionListener(SliderListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public void setUserGroup(UserGroupInfo group) {
        this.userGroup = group;
    }

    /**
     * Null-safe because the progress bar exists only between onCreateView and onDestroy.
     */
    public void setLoading(boolean value) {
        if (progressBar != null) {
            progressBar.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int height = v.getChildAt(0).getMeasuredHeight();
        int screenHeight = v.getMeasuredHeight();

        if (scrollY == height - screenHeight) {
            loadMoreButton = rootView.findViewById(R.id.general_media_list_load_more_btn);
            if (loadMoreButton != null && !channel.pagination.last) {
                loadMoreButton.setVisibility(View.VISIBLE);
                final ChannelDetailFragment fragment = this;
                loadMoreButton.setOnClickListener(fragment::loadMore);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EitvApplication.logMessage(getClass().getSimpleName(), "onCreateView");
        rootView = inflater.inflate(R.layout.channel_media_list_layout, container, false);
        mainLayout = rootView.findViewById(R.id.channel_media_list_main_layout);
        scrollView = rootView.findViewById(R.id.channel_media_list_scroll);
        quizContainer = rootView.findViewById(R.id.channel_quiz_container);
        mediaContainer = rootView.findViewById(R.id.channel_media_list_container);
        subChannelContainer = rootView.findViewById(R.id.channel_subchannel_list_container);
        relatedContainer = rootView.findViewById(R.id.channel_related_media_list_container);
        progressBar = rootView.findViewById(R.id.channel_media_list_progress_bar);

        if (!initialized) {
            bindChannelContent();
            initialized = true;
        } else {
            setLoading(false);
        }

        ViewStyler.styleProgressBar(progressBar, instance);
        ViewStyler.styleLayout(mainLayout, instance);

        return rootView;
    }

    @Override
    public void setInstance(Instance instance) {

    }

    @Override
    public void onDestroy() {
        EitvApplication.logMessage(getClass().getSimpleName(), "onDestroy");

        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        recycleViews(mainLayout);

        if (subChannels != null) {
            subChannels.clear();
        }

        instance = null;
        user = null;
        channel = null;
        selectionListener = null;
        actionHandler = null;
        navigator = null;
        mediaListFragment = null;
        progressBar = null;
        subChannels = null;
        mainLayout = null;
        quizContainer = null;
        mediaContainer = null;
        subChannelContainer = null;
        relatedContainer = null;

        super.onDestroy();
    }

    @Override
    public void onMediaAction(GeneralMediaInfo mediaInfo, Object sourceCategory) {
        if (selectionListener != null) {
            if (sourceCategory instanceof SubChannel && EitvApplication.instanceInfo.subchannel_navigation) {
                navigator.onSubChannelMediaClick((SubChannel) sourceCategory, mediaInfo, false);
            } else {
                selectionListener.onSliderMediaSelected(mediaInfo);
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        if (!refreshing && subChannels != null && subChannels.size() > 0 && channel != null && channel.channelInfo != null) {
            SubChannelInfo subChannelInfo  = subChannels.pop();
            pendingRequest = HttpRequester.requestSubChannel(this, channel.channelInfo.id, subChannelInfo.id, 1, isLive);
        }
        if (call == pendingRequest) {
            refreshing = false;
        }
        setLoading(false);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            if (response.body() instanceof Channel) {
                final Channel channel = (Channel) response.body();
                // While refreshing the whole channel is rebuilt; otherwise this is the next page of related media.
                if (refreshing) {
                    this.channel = channel;
                    // Cleared so that bindChannelContent builds a new list from the new channel's
                    // media.
                    mediaListFragment = null;
                    bindChannelContent();
                    refreshing = false;
                } else {
                    // The first page response creates the related list in the related container.
                    // Its view mode is 1 when the channel has sub-channels and 0 when it has none.
                    // Later pages go to setItems on the same list.
                    if (mediaListFragment == null) {
                        mediaListFragment = new GeneralMediaListFragment();
                        mediaListFragment.setInstance(instance);
                        mediaListFragment.setUser(user);
                        mediaListFragment.setShowPrices(isLive);
                        mediaListFragment.setShowCategories(this.channel.restricted);
                        mediaListFragment.setMediaItems(channel.medias);
                        mediaListFragment.setAdapterListener(selectionListener);
                        mediaListFragment.setUserGroup(userGroup);
                        mediaListFragment.setShowingNextEvents(true);

                        if (this.channel.subchannels != null && this.channel.subchannels.size() > 0) {
                            mediaListFragment.setViewMode(1);
                        } else {
                            mediaListFragment.setViewMode(0);
                        }

                        relatedContainer.setVisibility(View.VISIBLE);
                        replaceFragment(relatedContainer.getId(), mediaListFragment);
                    } else {
                        mediaListFragment.setItems(channel.medias);
                    }
                    // Keeps the paging position, so the next loadMore asks for the following page
                    // and onScrollChange stops offering the button once the last page is reached.
                    this.channel.pagination = channel.pagination;

                    if (!this.channel.pagination.last && loadMoreButton != null) {
                        loadMoreButton.setVisibility(View.GONE);
                    }
                }
            }

            if (response.body() instanceof SubChannel) {
                SubChannel subChannel = (SubChannel) response.body();
                addSubChannelFragment(subChannel);

                // Continues the chain: the next queued sub-channel is requested only after this
                // one has been added.
                if (subChannels != null && subChannels.size() > 0) {
                    SubChannelInfo subChannelInfo  = subChannels.pop();
                    pendingRequest = HttpRequester.requestSubChannel(this, channel.channelInfo.id, subChannelInfo.id, 1, isLive);
                }
            }
        }

        // The spinner is hidden after any response, including unsuccessful ones.
        setLoading(false);
    }

    @Override
    public void reloadData() {
        if (isVisible()) {
            removeChildFragments();
            setLoading(true);
            refreshing = true;
            pendingRequest = HttpRequester.requestChannel(this, channel.channelInfo.id, 1, 1, isLive);
        }
    }

    @Override
    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void removeChildFragments() {
        super.removeChildFragments();
        subChannelContainer.removeAllViews();
        mediaListFragment = null;
    }
}
