package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.GeneralMediaListFragment;
import app.base.ReloadableFragment;
import app.base.SliderFragment;
import app.callbacks.MediaActionListener;
import app.callbacks.SliderListener;
import app.channel.ChannelListener;
import app.quiz.QuizFragment2;
import app.startup.ViewStyler;
import app.usergroup.UserGroupActions;
import app.usergroup.UserGroupFragment2;
import app.channel.ChannelMediaFragment;

import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Home;
import com.telraren.eitvcloudapi.model.Pagination;
import com.telraren.eitvcloudapi.model.UserGroupInfoList;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen built from one child fragment per section. It is the Retrofit callback for both home
 * pages and channel requests, and tells them apart by the type of the response body.
 */
public class HomeFragment extends ReloadableFragment implements Callback, MediaActionListener, NestedScrollView.OnScrollChangeListener {
    private boolean hasQuizzes, hasUserGroups, hasMedias, hasChannels, channelsLoaded;
    private SliderListener mediaClickListener;
    private ChannelListener channelListener;
    private UserGroupActions userGroupListener;
    private Home home;
    private SliderFragment sliderFragment;
    private LinkedList<GeneralMediaInfo> sliderMedias;
    private GeneralMediaListFragment mediasFragment, relatedMediasFragment;
    private View rootView;
    private RelativeLayout mediasMainLayout;
    private ProgressBar progressBar;
    private LinearLayout sliderContainer, quizesContainer, mediasContainer, channelsContainer, userGroupsContainer, relatedMediasContainer;
    private AppCompatTextView userGroupsHeader;
    private LinkedList<ChannelInfo> pendingChannels;

    /**
     * Created once with grid mode on. Later calls only pass the new items, and the caller attaches
     * it.
     */
    private void updateMediasFragment(List<GeneralMediaInfo> medias) {
        if (mediasFragment == null) {
            mediasFragment = new GeneralMediaListFragment();
            mediasFragment.setInstance(getInstance());
            mediasFragment.setUser(getUser());
            mediasFragment.setMediaItems(medias);
            mediasFragment.setViewMode(1);
            mediasFragment.setGridMode(true);
            mediasFragment.setAdapterListener(mediaClickListener);
            mediasFragment.setShowingNextEvents(true);
        } else {
            mediasFragment.setItems(medias);
        }
    }

    /**
     * Unlike the main list, this one attaches itself on creation.
     */
    private void updateRelatedMedias(List<GeneralMediaInfo> medias) {
        if (relatedMediasFragment == null) {
            relatedMediasFragment = new GeneralMediaListFragment();
            relatedMediasFragment.setInstance(getInstance());
            relatedMediasFragment.setUser(getUser());
            relatedMediasFragment.setMediaItems(medias);
            relatedMediasFragment.setAdapterListener(mediaClickListener);
            relatedMediasFragment.setShowingNextEvents(true);
            relatedMediasFragment.setViewMode(1);
            replaceFragment(relatedMediasContainer.getId(), relatedMediasFragment);
        } else {
            relatedMediasFragment.setItems(medias);
        }
    }

    private void addSections() {
        if (getContext() == null)
            return;

        if (getInstance() == null)
            return;

        if (hasQuizzes) {
            QuizFragment2 fragment = new QuizFragment2();
            fragment.setInstance(getInstance());
            fragment.setUser(getUser());
            fragment.addItems(home.quizzes);
            fragment.setItemListener(this);
            if (getInstance().instanceInfo.quizInfo != null) {
                // More than one quiz uses the plural title.
                if (home.quizzes.size() > 1)
                    fragment.setTitleText(getInstance().instanceInfo.quizInfo.title);
                else
                    fragment.setTitleText(getInstance().instanceInfo.quizInfo.titleSingular);
            } else
                fragment.setTitleText(getString(R.string.quiz));
            quizesContainer.setVisibility(View.VISIBLE);
            replaceFragment(quizesContainer.getId(), fragment);
        } else
            quizesContainer.setVisibility(View.GONE);
        if (hasMedias) {
            if(sliderMedias==null) {
                //Taking first four home medias for the slider viewpager if there are medias
                sliderMedias=new LinkedList<>();
                // The first up to four medias go to the slider and are then removed from
                // home.medias, so the grid shows only the rest. For example, 10 medias give 4 in
                // the slider and 6 in the grid, while 3 medias give a slider and no grid. The
                // sliderMedias null check stops a second call from stripping four more.
                for (int i = 0; i < 4 && i<home.medias.size(); i++) {
                    sliderMedias.add(home.medias.get(i));
                }
                //Removing first four medias if there are medias for the slider viewpager
                for (int i = 0; i < 4 && home.medias.size()!=0; i++) {
                    home.medias.remove(0);
                }
            }
            if(sliderMedias.size()>0) {
                createSlider(sliderMedias);
                replaceFragment(sliderContainer.getId(), sliderFragment);
                sliderContainer.setVisibility(View.VISIBLE);
            }
            if(home.medias.size()>0) {
                updateMediasFragment(home.medias);
                replaceFragment(mediasContainer.getId(), mediasFragment);
                mediasContainer.setVisibility(View.VISIBLE);
            }
        } else
            mediasContainer.setVisibility(View.GONE);
        if (hasChannels) {
            // channelsLoaded stops a repeated addSections from requesting the channels again. A
            // page-1 response resets it.
            if(!channelsLoaded) {
                // Channels are requested one at a time; the next one is requested when a response arrives
                pendingChannels = new LinkedList<>(home.channels);
                // The pop cannot fail here because hasChannels guarantees at least one channel.
                ChannelInfo channelInfo = pendingChannels.pop();
                HttpRequester.requestChannel(this, channelInfo.id, 1, 1, false);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            channelsContainer.setVisibility(View.GONE);
        }
        // Plans are shown only while the application config is not loaded.
        if (hasUserGroups && !EitvApplication.getApplicationInstance().isConfigLoaded()) {
            UserGroupFragment2 fragment = new UserGroupFragment2();
            fragment.setListener(userGroupListener);
            fragment.setInstance(getInstance());
            fragment.setUser(getUser());
            UserGroupInfoList list = new UserGroupInfoList();
            list.userGroupList = home.userGroups;
            fragment.setGroupList(list);
            fragment.setShowTitle(false);
            fragment.setHeaderVisible(true);
            // The header is set when the plans fragment resumes, after it is attached.
            getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentResumed(FragmentManager fm, Fragment f) {
                    super.onFragmentResumed(fm, f);
                    if (f instanceof UserGroupFragment2)
                        updateUserGroupHeader();
                }
            }, true);
            userGroupsContainer.setVisibility(View.VISIBLE);
            replaceFragment(userGroupsContainer.getId(), fragment);
        } else {
            userGroupsContainer.setVisibility(View.GONE);
            userGroupsHeader.setVisibility(View.GONE);
        }
    }

    /**
     * The header defaults to the string resource and is replaced by the instance's plan title when
     * there is one, always in upper case.
     */
    private void updateUserGroupHeader() {
        if (hasUserGroups) {
            userGroupsHeader.setText(getString(R.string.signature_plans).toUpperCase());
            userGroupsHeader.setVisibility(View.VISIBLE);
            userGroupsContainer.setVisibility(View.VISIBLE);
            if (getInstance() != null && getInstance().instanceInfo.userGroupInfo != null)
                userGroupsHeader.setText(getInstance().instanceInfo.userGroupInfo.title.toUpperCase());
        } else {
            userGroupsContainer.setVisibility(View.GONE);
            userGroupsHeader.setVisibility(View.GONE);
        }
    }

    /**
     * This adds rather than replaces, so earlier fragments stay in the container until
     * removeChildFragments clears it. It commits allowing state loss and runs the transaction at
     * once. An IllegalStateException is only printed.
     */
    private void replaceFragment(int containerId, Fragment fragment) {
        try {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(containerId, fragment);
            transaction.commitAllowingStateLoss();
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void createSlider(LinkedList<GeneralMediaInfo> list) {
        if (sliderFragment == null) {
            sliderFragment = new SliderFragment();
            sliderFragment.setInstance(getInstance());
            sliderFragment.setUser(getUser());
            sliderFragment.setAutoScrollEnabled(true);
            sliderFragment.setMediaList(list);
        }
    }

    private void addChannel(Channel channel, int position) {
        ChannelMediaFragment fragment = new ChannelMediaFragment();
        fragment.setInstance(getInstance());
        fragment.setUser(getUser());
        fragment.setChannel(channel);
        fragment.setTitleText(channel.channelInfo.name);
        fragment.setImageUrl(channel.channelInfo.thumb_url);
        fragment.addItems(channel.medias);
        fragment.setItemListener(this);
        fragment.setTag(channel.channelInfo);
        // A lone channel always gets the primary background.
        if (home != null && home.channels != null && home.channels.size() == 1)
            fragment.setBackgroundColor(getResources().getColor(R.color.media_pager_primary_background));
        else if (position % 2 == 1) {
            fragment.setBackgroundColor(getResources().getColor(R.color.media_pager_primary_background));
        } else {
            fragment.setBackgroundColor(getResources().getColor(R.color.media_pager_secondary_background));
        }
        String channelsText = getString(R.string.channels);
        if(getInstance()!=null && getInstance().instanceInfo.channelInfo!=null)
            channelsText=getInstance().instanceInfo.channelInfo.title;
        // Only the channel matching the first home channel gets the section header.
        if (home.channels.getFirst().id.equals(channel.channelInfo.id)) {
            fragment.setShowHeader(true);
            fragment.setHeaderText(channelsText.toUpperCase());
        }
        replaceFragment(channelsContainer.getId(), fragment);
    }

    public void applyInstance(Instance instance) {
        ViewStyler.styleLayout(mediasMainLayout, instance);
        ViewStyler.styleProgressBar(progressBar, instance);
        ViewStyler.styleText(userGroupsHeader, instance);
    }

    public void setChannelListener(ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    public void setHome(Home home) {
        this.home = home;
    }

    public void setMediaClickListener(SliderListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
    }

    public void setUserGroupListener(UserGroupActions userGroupListener) {
        this.userGroupListener = userGroupListener;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // This is the largest scroll offset, so equality means the view is scrolled to the bottom.
        int x = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
        if (scrollY == x) {
            // The next page is requested only when there is no medias fragment or it is not in
            // grid mode.
            if (mediasFragment == null || !mediasFragment.isGridMode()) {
                if (home != null) {
                    Pagination pagination = home.pagination;
                    if (!pagination.last) {
                        HttpRequester.requestHome(this, pagination.current + 1);
                        // onResponse or onFailure hides the progress bar again.
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment_layout, container, false);
        NestedScrollView mainLayout = rootView.findViewById(R.id.home_main_layout);
        mainLayout.setOnScrollChangeListener(this);
        sliderContainer = rootView.findViewById(R.id.slider_layout);
        mediasMainLayout = rootView.findViewById(R.id.home_medias_main_layout);
        progressBar = rootView.findViewById(R.id.home_progress_bar);
        quizesContainer = rootView.findViewById(R.id.home_quizes_container);
        mediasContainer = rootView.findViewById(R.id.home_medias_container);
        channelsContainer = rootView.findViewById(R.id.home_channels_container);
        userGroupsContainer = rootView.findViewById(R.id.home_usergroups_container);
        userGroupsHeader = rootView.findViewById(R.id.home_usergroups_header);
        relatedMediasContainer = rootView.findViewById(R.id.home_related_medias_container);
        applyInstance(getInstance());
        // Without a home, the view stays hidden and no section is built.
        if (home == null) {
            rootView.setVisibility(View.GONE);
            return rootView;
        }

        setSectionFlags();
        addSections();
        progressBar.setVisibility(View.GONE);
        return rootView;
    }

    /** Which sections the home page has: medias (or the slider's), quizzes, channels and plans the instance enables. */
    private void setSectionFlags() {
        // The sliderMedias test keeps medias on after the slider has taken every item out of
        // home.medias.
        hasMedias = (home.medias != null && !home.medias.isEmpty()) || (sliderMedias != null && !sliderMedias.isEmpty());
        hasQuizzes = (home.quizzes != null && !home.quizzes.isEmpty());
        hasChannels = (home.channels != null && !home.channels.isEmpty());
        hasUserGroups = (home.userGroups != null && !home.userGroups.isEmpty());
        // The instance can switch plans off. Without userGroupInfo, the data alone decides.
        if (getInstance() != null && getInstance().instanceInfo.userGroupInfo != null)
            hasUserGroups = hasUserGroups && getInstance().instanceInfo.userGroupInfo.enabled;
    }

    @Override
    public void onMediaAction(GeneralMediaInfo mediaInfo, Object action) {
        if (mediaClickListener != null)
            mediaClickListener.onSliderMediaSelected(mediaInfo);
    }

    @Override
    public void onDestroy() {
        // Views and listeners are released, and pending channels are dropped, so no further
        // channel is requested.
        recycleViews(mediasMainLayout);
        if (pendingChannels != null)
            pendingChannels.clear();
        home = null;
        mediaClickListener = null;
        channelListener = null;
        userGroupListener = null;
        mediasMainLayout = null;
        progressBar = null;
        quizesContainer = null;
        mediasContainer = null;
        channelsContainer = null;
        userGroupsContainer = null;
        userGroupsHeader = null;
        relatedMediasContainer = null;
        mediasFragment = null;
        pendingChannels = null;
        relatedMediasFragment = null;
        rootView = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto scroll restarts on each resume once a slider exists.
        if(sliderFragment!=null)
            sliderFragment.startAutoScroll();
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A response can arrive after the fragment is detached, when its views may already be
        // gone.
        if (!isAdded())
            return;

        if (response.isSuccessful()) {
            if (response.body() instanceof Home) {
                Home h = (Home) response.body();
                // Page 1 rebuilds the whole screen. The slider and channel state are reset so that
                // addSections takes the slider medias and requests the channels again.
                if (h.pagination.current == 1) {
                    home = h;
                    sliderMedias = null;
                    sliderFragment = null;
                    channelsLoaded = false;
                    setSectionFlags();
                    removeChildFragments();
                    addSections();
                } else {
                    // When channels or plans are shown, later pages go to the separate related
                    // medias list below them.
                    if (hasChannels || hasUserGroups)
                        updateRelatedMedias(h.medias);
                    else {
                        // This is read before the update creates the fragment, so the fragment is
                        // attached only once.
                        boolean attachMedias = mediasFragment == null;
                        updateMediasFragment(h.medias);
                        if (attachMedias) {
                            replaceFragment(mediasContainer.getId(), mediasFragment);
                            mediasContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The stored pagination decides the page the next bottom scroll asks for and
                // whether it asks at all.
                home.pagination = h.pagination;
            }
            if (response.body() instanceof Channel) {
                Channel c = (Channel) response.body();
                // A channel response without channelInfo adds nothing and requests no further
                // channel.
                if (c != null && c.channelInfo != null) {
                    // The position is the count of channels still pending, so with 3 channels the
                    // responses get 2, 1 and 0. Odd positions use the primary background and even
                    // ones the secondary.
                    addChannel(c, pendingChannels.size());
                    if (pendingChannels.size() > 0) {
                        ChannelInfo channelInfo = pendingChannels.pop();
                        HttpRequester.requestChannel(this, channelInfo.id, 1, 1, false);
                    }else {
                        channelsLoaded = true;
                    }
                }
            }
        }
        // The bar is hidden after every response, including unsuccessful ones.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void removeChildFragments() {
        try {
            quizesContainer.removeAllViews();
            mediasContainer.removeAllViews();
            channelsContainer.removeAllViews();
            userGroupsContainer.removeAllViews();
            relatedMediasContainer.removeAllViews();
            mediasFragment = null;
            relatedMediasFragment = null;
            // Paging restarts as if only page 1 were loaded. A null home or views after onDestroy
            // end in the catch below.
            home.pagination.current = 1;
            home.pagination.last = false;
            super.removeChildFragments();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onObjectAction(Object object) {
        if (channelListener != null)
            if (object instanceof ChannelInfo) {
                channelListener.onChannelClick((ChannelInfo) object, false);
            }
    }

    @Override
    public void reloadData() {
        // Clears the sections and pagination, then asks for page 1, whose response rebuilds the
        // screen.
        removeChildFragments();
        progressBar.setVisibility(View.VISIBLE);
        HttpRequester.requestHome(this, 1);

    }
}
