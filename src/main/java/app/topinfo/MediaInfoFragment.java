/*
 * Shows the details panel for one media item or one program: title, description, age rating, date,
 * view count, a watch later toggle, rating and download sub-fragments, server-defined custom
 * fields and an HTML description in a child web view. The host passes in the media or program, the
 * user, the listeners and the flags through setters before the view is created, and onCreateView
 * then binds once, preferring media over program. Binding starts network requests whose replies
 * come back through onResponse (custom fields) and the nested watch later callbacks. For live
 * events it also registers with the shared LiveEventManager, whose viewer and update notifications
 * refresh the header until onDestroy disconnects it.
 */
package app.topinfo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment;
import app.download.DownloadActionListener;
import app.download.MediaDownloadFragment;
import app.fragment.WebNavigationListener;
import app.fragment.WebViewFragment;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.Program;
import com.telraren.eitvcloudapi.model.Property;
import com.telraren.eitvcloudapi.model.customfields.CustomField;
import com.telraren.eitvcloudapi.model.customfields.CustomFieldsList;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.requests.posts.WatchLaterData;
import com.telraren.eitvplay.EitvApplication;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import live.LiveEventData;
import live.LiveEventManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.telraren.netondaplay.R;

/**
 * Serves as its own Retrofit callback for the custom fields request, as the live event listener
 * for event media and as the navigation listener of its child web view.
 */
public class MediaInfoFragment extends BaseFragment implements Callback, LiveEventManager.Listener, WebNavigationListener {
    // UI elements
    private View contentLayout;
    private AppCompatTextView nameView;
    private TextView contentDescriptorView;
    private LinearLayout parentalRatingLayout;
    private ImageView parentalRatingIcon;
    private AppCompatTextView timeAgoView;
    private AppCompatImageView viewIcon;
    private AppCompatTextView viewCountView;
    private AppCompatImageView descriptionButton;
    private LinearLayout watchLaterButton;
    private AppCompatTextView watchLaterText;
    private AppCompatImageView watchLaterIcon;
    private AppCompatTextView descriptionView;
    private LinearLayout customFieldsLayout;
    private LinearLayout webViewLayout;
    private WebViewFragment webViewFragment;
    private View rootView;

    /**
     * Read from the application in the constructor; setInstance leaves it unchanged, and it is
     * passed on to every child fragment this class creates.
     */
    private Instance instance;
    private User user;
    private GeneralMedia media;
    private Program program;
    /**
     * Receives URLs forwarded from the child web view; while it is null those URLs are dropped.
     */
    private WebNavigationListener callback;

    /**
     * Handed to the download sub-fragment and read only when showLikeFragment runs.
     */
    private DownloadActionListener likeListener;

    /**
     * Defaults to false, so the watch later button stays hidden unless the host enables it before
     * the view is created.
     */
    private boolean watchLaterEnabled;


    public MediaInfoFragment() {
        // The current instance is captured here once, at construction, rather than at bind time.
        instance = EitvApplication.getApplicationInstance().getCurrentInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.media_info_frag_layout, container, false);

        contentLayout = rootView.findViewById(R.id.media_info_main_layout);

        // retrieve UI elements
        nameView = rootView.findViewById(R.id.media_info_name);
        parentalRatingLayout = rootView.findViewById(R.id.media_info_parental_rating_layout);
        parentalRatingIcon = rootView.findViewById(R.id.media_info_parental_rating);
        contentDescriptorView = rootView.findViewById(R.id.media_info_content_descriptor);
        timeAgoView = rootView.findViewById(R.id.media_info_time_ago);
        viewIcon = rootView.findViewById(R.id.media_info_view_icon);
        viewCountView = rootView.findViewById(R.id.media_info_view_count);
        descriptionButton = rootView.findViewById(R.id.media_info_desc_btn);
        watchLaterButton = rootView.findViewById(R.id.media_info_watch_later_btn);
        watchLaterText = rootView.findViewById(R.id.media_info_watch_later_btn_text);
        watchLaterIcon = rootView.findViewById(R.id.media_info_watch_later_btn_icon);
        descriptionView = rootView.findViewById(R.id.media_info_desc);
        webViewLayout = rootView.findViewById(R.id.media_info_webview_layout);
        customFieldsLayout = rootView.findViewById(R.id.media_info_custom_fields_layout);


        // initially collapse description & other fields
        descriptionView.setVisibility(View.GONE);
        webViewLayout.setVisibility(View.GONE);
        customFieldsLayout.setVisibility(View.GONE);

        // Binding happens only here, so setMediaInfo or setProgram must be called before the view
        // is created. If both are set, the media is shown.
        if(media != null)  {
            bindMediaInfo();
        } else if (program != null) {
            bindProgramInfo();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs before the fields are cleared below, because it is given contentLayout.
        recycleViews(contentLayout);
        // Disconnects the shared live event manager on every destroy, whether or not this fragment
        // connected it for an event.
        LiveEventManager.getInstance().disconnect();

        // clear references held by this fragment
        instance = null;
        user = null;
        media = null;
        program = null;
        webViewFragment = null;
        contentLayout = null;
        nameView = null;
        timeAgoView = null;
        viewIcon = null;
        viewCountView = null;
        descriptionButton = null;
        descriptionView = null;
        webViewLayout = null;
        customFieldsLayout = null;
        callback = null;
        rootView = null;
    }

    @Override
    public void setInstance(Instance instance) {
    }

    @Override
    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Only the custom fields request uses this fragment as its callback. Failed replies, other
        // body types and an empty list all leave the fields layout unchanged.
        if (response.isSuccessful()) {
            if (response.body() instanceof CustomFieldsList) {
                CustomFieldsList customFieldsList = (CustomFieldsList) response.body();
                if (customFieldsList.customFieldsList.size() > 0) {
                    // Text color for the fields: the configured body font color when custom colors
                    // are on, otherwise the default text color from resources, or 0 when no
                    // activity is attached.
                    int textColor = ViewStyler.hasCustomColors() ?
                            Color.parseColor(EitvApplication.instanceInfo.color_body_font) :
                            getActivity() != null ?
                                    getActivity().getResources().getColor(R.color.general_text_color) :
                                    0;
                    // Properties come from whichever item was bound, with media checked first to
                    // match onCreateView.
                    List<Property> properties = null;
                    if (media != null) {
                        properties = media.info.properties;
                    } else if (program != null) {
                        properties = program.info.properties;
                    }
                    // The language is read from the application's instance info, but only when
                    // this fragment still holds an instance.
                    String language = instance != null ? EitvApplication.instanceInfo.language : "";
                    // The fields are added into customFieldsLayout, whose visibility still follows
                    // the description toggle.
                    CustomField.buildCustomFields(getContext(), properties, customFieldsList, customFieldsLayout, language, textColor);
                }
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Failures are only logged; the custom fields section stays empty.
        t.printStackTrace();
    }

    /**
     * Must be called before onCreateView to have any effect on the display.
     */
    public void setMediaInfo(GeneralMedia media) {
        Log.d("MEDIA_INFO", "SET MEDIA INFO");
        this.media = media;
    }

    public void setProgram(Program program) {
        this.program = program;
    }

    public void setLikeListener(DownloadActionListener listener) {
        this.likeListener = listener;
    }

    /**
     * allows the watch later button to be shown for videos
     */
    public void setWatchLaterEnabled(boolean b) {
        watchLaterEnabled = b;
    }

    public void setCallback(WebNavigationListener callback) {
        this.callback = callback;
    }


    /**
     * Fills every view for a media item and starts its side requests: custom fields, rating and
     * download fragments, the web view and, for events, the live connection. Returns early when
     * the media or its info is missing, so the layout keeps its defaults.
     */
    private void bindMediaInfo() {
        Log.d("MEDIA_INFO", "CONFIGURE MEDIA INFO");

        if (media == null || media.info == null) {
            return;
        }
        nameView.setText(media.info.name);

        descriptionView.setText(media.info.description);

        timeAgoView.setText(media.info.time_ago_in_words);

        // Whether the date is shown follows the instance flag player_date.
        if (!instance.instanceInfo.player_date) {
            timeAgoView.setVisibility(View.GONE);
        }

        // The expand toggle is offered when either the plain or the HTML description has text.
        // With neither, the arrow is hidden and the title stops reacting to clicks.
        if (media.info.description == null || media.info.description.isEmpty()) {
            if (media.info.html_description == null || media.info.html_description.isEmpty()) {
                descriptionButton.setVisibility(View.GONE);
                nameView.setOnClickListener(null);
                descriptionButton.setOnClickListener(null);
            } else {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (descriptionView.getVisibility() == View.VISIBLE) {
                            collapseDescription();
                        } else {
                            expandDescription();
                        }
                    }
                };
                nameView.setOnClickListener(onClickListener);
                descriptionButton.setOnClickListener(onClickListener);
            }
        } else {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (descriptionView.getVisibility() == View.VISIBLE) {
                        collapseDescription();
                    } else {
                        expandDescription();
                    }
                }
            };
            nameView.setOnClickListener(onClickListener);
            descriptionButton.setOnClickListener(onClickListener);
        }

        // The button appears only when the host enabled it, the media type is "video" and the
        // instance allows watch later.
        if (watchLaterEnabled && media.info.type.equals("video") && instance.instanceInfo.app_display_watch_later) {
            watchLaterButton.setVisibility(View.VISIBLE);

            // The icon starts from the media's current watch_later flag, which toggleWatchLater
            // reads on every tap.
            ViewStyler.setWatchLaterIcon(watchLaterIcon, media.watch_later);

            watchLaterButton.setOnClickListener(v -> toggleWatchLater(v));
        } else {
            watchLaterButton.setVisibility(View.GONE);
        }

        // A display position of "hidden" suppresses the rating, as does a missing rating value.
        if (!EitvApplication.instanceInfo.parental_rating_display_position.equals("hidden")) {
            if (media.info.parental_rating != null) {
                parentalRatingLayout.setVisibility(View.VISIBLE);
                // The rating arrives as text and is parsed to an int; for example "14" with the
                // auto-classification flag set selects the a14 icon.
                showParentalRating(Integer.parseInt(media.info.parental_rating),
                        media.info.parental_rating_autoclassification, media.info.content_descriptor);
            } else {
                parentalRatingLayout.setVisibility(View.GONE);
            }
        } else {
            parentalRatingLayout.setVisibility(View.GONE);
        }

        // The rating panel is added only when the media grants rating permission.
        if (media.info.rating_perm) {
            showRatingFragment();
        }

        showLikeFragmentIfAllowed();

        // The custom fields request goes out only when the media carries properties, and its reply
        // lands in onResponse.
        if (media.info.properties != null && !media.info.properties.isEmpty()) {
            HttpRequester.requestCustomFields(this, media.info.collection);
        }

        // Besides coloring, this also loads the HTML description into the web view.
        applyThemeColors();

        // Live events join the event channel through the connect, subscribe and join calls, in
        // that order, with this fragment as listener. The static view count is hidden because
        // onViewersChanged shows the live viewer count instead.
        if (media.info.type.equals("event")) {
            LiveEventManager liveEventManager = LiveEventManager.getInstance();
            liveEventManager.connect(media.info.id, this, user);
            liveEventManager.subscribe(media.info.id, this, user);
            liveEventManager.join(media.info.id, this, user);
            viewIcon.setVisibility(View.GONE);
            viewCountView.setVisibility(View.GONE);
            // Events open with their details already expanded.
            expandDescription();
        } else {
            if (!instance.instanceInfo.player_views) {
                viewIcon.setVisibility(View.GONE);
                viewCountView.setVisibility(View.GONE);
            } else {
                viewIcon.setVisibility(View.VISIBLE);
                // The count is formatted as a plain integer in the device locale; only the text is
                // set here, so the view's visibility comes from the layout.
                viewCountView.setText(String.format(Locale.getDefault(), "%d", media.info.views));
            }
        }
    }

    /**
     * Program variant of binding: the title is upper-cased, the date is always hidden, and there
     * is no watch later, parental rating, download fragment or web view. applyThemeColors loads
     * HTML only when a media item is set.
     */
    private void bindProgramInfo() {
        nameView.setText(program.info.name.toUpperCase());
        descriptionView.setText(program.info.description);

        // Unlike media, only the plain description decides whether the toggle is offered.
        if (program.info.description == null || program.info.description.isEmpty()) {
            descriptionButton.setVisibility(View.GONE);
        } else {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (descriptionView.getVisibility() == View.VISIBLE) {
                        collapseDescription();
                    } else {
                        expandDescription();
                    }
                }
            };
            nameView.setOnClickListener(onClickListener);
            descriptionButton.setOnClickListener(onClickListener);
        }
        timeAgoView.setVisibility(View.GONE);


        if (program.info.rating_perm) {
            showRatingFragment();
        }

        if (program.info.properties != null && !program.info.properties.isEmpty()) {
            HttpRequester.requestCustomFields(this, program.info.collection);
        }

        if (!instance.instanceInfo.player_views) {
            viewIcon.setVisibility(View.GONE);
            viewCountView.setVisibility(View.GONE);
        } else {
            viewIcon.setVisibility(View.VISIBLE);
            viewCountView.setText(String.format(Locale.getDefault(), "%d", program.info.views));
        }
        applyThemeColors();
    }

    public void showParentalRating(int parentalRating, boolean autoGenerated, LinkedList<String> contentDescriptor) {
        int iconRes = 0;
        if (parentalRating != -1) {
            switch (parentalRating) {
                case 10:
                    iconRes = autoGenerated ? R.drawable.parental_rating_a10 : R.drawable.parental_rating_10;
                    break;
                case 12:
                    iconRes = autoGenerated ? R.drawable.parental_rating_a12 : R.drawable.parental_rating_12;
                    break;
                case 14:
                    iconRes = autoGenerated ? R.drawable.parental_rating_a14 : R.drawable.parental_rating_14;
                    break;
                case 16:
                    iconRes = autoGenerated ? R.drawable.parental_rating_a16 : R.drawable.parental_rating_16;
                    break;
                case 18:
                    iconRes = autoGenerated ? R.drawable.parental_rating_a18 : R.drawable.parental_rating_18;
                    break;
                default:
                    iconRes = autoGenerated ? R.drawable.parental_rating_al : R.drawable.parental_rating_l;
                    break;
            }

        } else {
            // -1 means no rating, so the whole rating row is hidden.
            parentalRatingLayout.setVisibility(View.GONE);
        }

        // When the rating is -1, iconRes is still 0 here and the icon is cleared.
        parentalRatingIcon.setImageResource(iconRes);

        // Descriptors are joined with ", ", for example ["Violence", "Drugs"] gives "Violence,
        // Drugs". Because the check reads the view's current text, a second call appends to what
        // is already shown.
        if (contentDescriptor.size() > 0) {
            for (String desc : contentDescriptor) {
                if (contentDescriptorView.length() > 0) {
                    contentDescriptorView.append(", " + desc);
                } else {
                    contentDescriptorView.setText(desc);
                }
            }
        }
    }


    /**
     * The first call creates the child web view fragment inside webViewLayout. Later calls reuse
     * it, setting the new URL and reloading, so repeated header updates never stack fragments.
     */
    private void showWebView(final String fallbackUrl) {
        if(webViewFragment == null)  {
            webViewFragment = new WebViewFragment();
            webViewFragment.setInstance(instance);
            webViewFragment.setFallbackUrl(fallbackUrl);
            webViewFragment.setListener(MediaInfoFragment.this);
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.replace(webViewLayout.getId(), webViewFragment);
            // The transaction goes on the child back stack, so a back press can pop the web view.
            t.addToBackStack(null);
            t.commit();
        } else {
            webViewFragment.setFallbackUrl(fallbackUrl);
            webViewFragment.reloadData();
        }
    }


    private void collapseDescription() {
        descriptionView.setVisibility(View.GONE);
        descriptionButton.setImageResource(R.drawable.down_arrow);
        webViewLayout.setVisibility(View.GONE);
        customFieldsLayout.setVisibility(View.GONE);
    }

    private void expandDescription() {
        descriptionView.setVisibility(View.VISIBLE);
        descriptionButton.setImageResource(R.drawable.up_arrow);
        webViewLayout.setVisibility(View.VISIBLE);
        customFieldsLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Adds the download panel for the media into the same container as the rating panel; add is
     * used, so both can sit there together.
     */
    private void showLikeFragment() {
        MediaDownloadFragment mediaDownloadFragment = new MediaDownloadFragment();
        mediaDownloadFragment.setInstance(instance);
        mediaDownloadFragment.setUser(user);
        mediaDownloadFragment.setMedia(media.info);
        mediaDownloadFragment.setActionListener(likeListener);
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.media_info_like_frag_layout, mediaDownloadFragment)
                .commit();
    }

    /**
     * Chooses the rating panel by whether a program is set: with both media and program set, the
     * program panel is used even though the media was bound.
     */
    private void showRatingFragment() {
        LikesFragment ratingFragment;
        if (program == null) {
            ratingFragment = new MediaRatingFragment();
            ((MediaRatingFragment) ratingFragment).setMediaForRating(media);
        } else {
            ratingFragment = new ProgramRatingFragment();
            ((ProgramRatingFragment) ratingFragment).setProgramForRating(program);
        }
        ratingFragment.setInstance(instance);
        ratingFragment.setUser(user);
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.media_info_like_frag_layout, ratingFragment)
                .commit();
    }

    /**
     * The download panel needs a signed-in user, downloads enabled for the instance and either app
     * or archive download on the media. For pay-per-view media, tvod_user must also be true.
     */
    private void showLikeFragmentIfAllowed() {
        if (user == null) {
            return;
        }
        if (EitvApplication.instanceInfo.app_download) {
            if (media.info.app_download || media.info.archive_download) {
                if (media.info.tvod_enabled) {
                    if (media.info.tvod_user) {
                        showLikeFragment();
                    }
                } else {
                    showLikeFragment();
                }
            }
        }
    }

    /**
     * Colors apply only when an instance is held and custom colors are configured. The web view
     * step below runs regardless of theme.
     */
    private void applyThemeColors() {
        if (instance != null) {
            if (ViewStyler.hasCustomColors()) {
                // Both colors are parsed from the instance's configured color strings.
                int fontColor = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
                int backColor = Color.parseColor(EitvApplication.instanceInfo.color_body_bg);

                contentLayout.setBackgroundColor(backColor);

                nameView.setTextColor(fontColor);
                contentDescriptorView.setTextColor(fontColor);
                descriptionView.setTextColor(fontColor);
                timeAgoView.setTextColor(fontColor);
                viewCountView.setTextColor(fontColor);
                viewIcon.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);

                descriptionButton.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);
                ViewStyler.styleHighlightText(watchLaterText, instance);
            }
        }
        // Only media carries an HTML description here, so program binding never opens the web
        // view.
        if(media != null) {
            if (media.info.html_description != null && !media.info.html_description.isEmpty()) {
                showWebView(media.info.html_description);
            }
        }
    }

    /**
     * Refreshes only the title, plain description, date and HTML view after an event update. The
     * title is upper-cased here, unlike in bindMediaInfo.
     */
    private void updateMediaHeader() {
        nameView.setText(media.info.name.toUpperCase());
        descriptionView.setText(media.info.description);
        timeAgoView.setText(media.info.time_ago_in_words);

        if (media.info.html_description != null && !media.info.html_description.isEmpty()) {
            showWebView(media.info.html_description);
        }
    }

    @Override
    public void onUrlRequested(String url) {
        // Forwards navigation from the child web view to the host.
        if (callback != null) {
            callback.onUrlRequested(url);
        }
    }

    @Override
    public void onPageRequested(String url) {
        // Not used here
    }

    /**
     * May be called off the main thread by the live event manager, so the update is posted to the
     * UI thread. Without an attached activity the count is dropped.
     */
    @Override
    public void onViewersChanged(final int viewers) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check covers updates arriving after onDestroy cleared the view, and
                    // the instance flag player_views still governs display.
                    if (viewCountView != null && instance.instanceInfo.player_views) {
                        viewCountView.setVisibility(View.VISIBLE);
                        viewCountView.setText(String.format(Locale.getDefault(), "%d %s", viewers, getString(R.string.watching_now)));
                    }
                }
            });
        }
    }

    @Override
    public void onEventData(LiveEventData eventData) {
        // not used here
    }

    @Override
    public void onConnected() {
        // not used here
    }

    @Override
    public void onDisconnected() {
        // not used here
    }

    /**
     * Refetches the media after the live event changes and rebuilds the header from the fresh
     * copy. Failures are ignored, so the old header stays.
     */
    @Override
    public void onEventUpdated() {
        HttpRequester.requestMedia(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Skips the update when the fragment was detached or destroyed while the request
                // was in flight.
                if (response.isSuccessful() && isAdded() && nameView != null) {
                    // The stored media is replaced, so later watch later taps and custom field
                    // replies read the refreshed copy.
                    media = (GeneralMedia) response.body();
                    updateMediaHeader();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        }, media.info.collection, media.info.id, 1, false, false);
        // Runs immediately, before the refetch returns.
        expandDescription();
    }

    /**
     * Sends an add or a remove based on the media's watch_later flag. The icon flips at once,
     * while the flag flips only when the server replies successfully and the fragment is still
     * added, so the next tap follows the server-confirmed state.
     */
    private void toggleWatchLater(View v) {
        if (!media.watch_later) {
            // add it

            WatchLaterAddCallback callback = new WatchLaterAddCallback(MediaInfoFragment.this);
            HttpRequester.submitWatchLaterMedia(callback, media.info.type, media.info.id, WatchLaterData.WATCH_LATER_ACTION_TYPE_ADD);
            ViewStyler.setWatchLaterIcon(watchLaterIcon, true);
        } else {
            // remove it

            WatchLaterRemoveCallback callback = new WatchLaterRemoveCallback(MediaInfoFragment.this);
            HttpRequester.submitWatchLaterMedia(callback, media.info.type, media.info.id, WatchLaterData.WATCH_LATER_ACTION_TYPE_REMOVE);
            ViewStyler.setWatchLaterIcon(watchLaterIcon, false);
        }
        // Sets the application's profile selection flag on every toggle, whichever way it went.
        EitvApplication.getApplicationInstance().setProfileSelected(true);
    }

    /**
     * Static nested callback holding an explicit reference to the fragment. It checks isAdded
     * before touching media or resources, since the reply can arrive after detachment.
     */
    static class WatchLaterAddCallback implements Callback {
        final MediaInfoFragment mediaInfoFragment;

        WatchLaterAddCallback(MediaInfoFragment mediaInfoFragment) {
            this.mediaInfoFragment = mediaInfoFragment;
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
                if (mediaInfoFragment.isAdded()) {
                    mediaInfoFragment.media.watch_later = true;
                    Toast.makeText(mediaInfoFragment.getContext(), mediaInfoFragment.getString(R.string.watch_later_msg), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Mirror of the add callback: on success it clears the flag and shows the removal message.
     */
    static class WatchLaterRemoveCallback implements Callback {
        final MediaInfoFragment mediaInfoFragment;

        WatchLaterRemoveCallback(MediaInfoFragment mediaInfoFragment) {
            this.mediaInfoFragment = mediaInfoFragment;
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
                if (mediaInfoFragment.isAdded()) {
                    mediaInfoFragment.media.watch_later = false;
                    Toast.makeText(mediaInfoFragment.getContext(), mediaInfoFragment.getString(R.string.removed_watch_later_msg), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onConnectionError() {
        // not used here
    }
}
