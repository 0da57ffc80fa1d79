/*
 * Hosts playback of one media item chosen from a sub-channel. On create it takes the selected
 * media, or the first one, and requests its details over HTTP. The response callbacks then build
 * the info, navigation, donation and comments fragments and hand off to selectPlayer. selectPlayer
 * routes by media type and by parental and pay-per-view state to a native streaming fragment, a
 * web player, an event placeholder or a locked thumbnail. The fields mediaInfo, currentMedia and
 * playerCallbacks are shared state. Every navigation path (next or previous media, sub-channel
 * switch, refresh, program pick) cancels pending requests, overwrites that state and calls
 * loadMediaContent again.
 */
package com.telraren.eitvplay.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.quizzes.QuizMedia;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.player.players.AppLifecycleListenerService;
import com.telraren.eitvplay.userinterface.widgets.FixedAspectRatioFrameLayout;
import com.telraren.netondaplay.R;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

import analytics.AnalyticsTracker;
import analytics.StatisticsManager;
import app.ui2.BaseActivity;
import cache.CachedView;
import app.callbacks.ItemSelectionListener;
import app.cast.CastController;
import app.comment.MediaCommentsFragment;
import app.download.DownloadActionListener;
import app.epg.ProgramSelectionListener;
import com.bumptech.glide.load.DataSource;
import app.fragment.WebNavigationListener;
import app.media.MediaNavigationFragment;
import app.media.MediaNavigationListener;
import streaming.StreamingFragment;
import app.startup.ViewStyler;
import cache.ImageCache;
import app.topinfo.DonationFragment;
import app.topinfo.MediaInfoFragment;
import app.webplayer.WebPlayerFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import images.ImageLoadListener;
import app.image.ImageLoader;
import app.image.ImageRecycler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import controls.ChannelNameDialog;
import controls.ProfileSelectionCallback;
import controls.CastFragment;

import events.EventPlaceholderFragment;
import events.EventPlaceholderListener;

import player.PlayerStateListener;
import player.PlaybackController;
import player.PlayerCallbacks;

/**
 * The activity implements every listener itself, so fragments, dialogs, HTTP calls and cast
 * sessions all call back into this one object. The raw Callback is the retrofit callback shared by
 * the media, playlist, quiz and program requests, whose results land in onResponse and onFailure.
 */
public class SubChannelPlayerActivity extends BaseActivity implements Callback, PlaybackController, SwipeRefreshLayout.OnRefreshListener, ItemSelectionListener, EventPlaceholderListener, ProgramSelectionListener, CastStateListener, WebNavigationListener, DownloadActionListener, MediaNavigationListener, ProfileSelectionCallback, PlayerStateListener {

    private ProgressBar progressBar;
    private View decorView;
    /**
     * Read once at construction and again in onCreate when the intent has extras; set to null in
     * onDestroy.
     */
    private Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();
    private User user;
    /**
     * The player fragment currently shown, set by attachPlayerCallbacks and cleared by
     * removeOverlayFragments and onDestroy; null while no player is attached.
     */
    private PlayerCallbacks playerCallbacks;
    /**
     * System UI flags captured in onCreate before any orientation change, restored whenever the
     * layout returns to portrait.
     */
    private int defaultUiVisibility;
    private ImageButton backButton;
    /**
     * Created in onCreate before the first request is sent, so responses can bind it; reset and
     * nulled in onDestroy.
     */
    private StatisticsManager playbackStats;
    /**
     * Exists only while the current media carries an internal ad inventory: showPlayer creates it
     * lazily and drops it for external or missing ads.
     */
    private StatisticsManager adStats;
    private FixedAspectRatioFrameLayout defaultContainer;
    private SubChannel subChannel;
    /**
     * Last GeneralMedia received; isParentalBlocked reads its permission flag and selectPlayer
     * clears it when playback is blocked.
     */
    private GeneralMedia currentMedia;
    /**
     * The item currently targeted, replaced by each navigation call and again by the server's
     * response to it.
     */
    private GeneralMediaInfo mediaInfo;
    private ScrollView infoScrollView;
    private MediaRouteButton castButton;
    private SwipeRefreshLayout swipeRefresh;
    private Map<String, CachedView> viewCache;
    private AppCompatTextView errorText;
    /**
     * Starts true; set to false for archives, quizzes and after onParentalUnblocked, and never set
     * back to true in this class, so later items skip the check too.
     */
    private boolean parentalCheckEnabled = true;
    private CastController castController;
    /**
     * Updated only in onConfigurationChanged; its initial 0 matches neither orientation constant,
     * so updateLayoutForOrientation takes the portrait branch until a real change arrives.
     */
    private int orientation;
    private AppCompatImageView actionBarImage;
    private MediaNavigationFragment nextMediaFragment;
    private AppCompatImageView tvodLockView;
    private AppCompatImageButton infoButton;
    private AppCompatImageButton chatButton;
    /**
     * Set in onPlaybackStarted when an ad starts, then read and reset in onPlaybackFinished to
     * tell the end of an ad from the end of the content.
     */
    private boolean castConnected = false;
    /**
     * Set by a download click and cleared in onResume; the player is told both times.
     */
    private boolean downloadStarted = false;
    /**
     * Non-null only after startLifecycleService; stopAppService uses it and then clears it.
     */
    private Intent serviceIntent;
    private LinearLayout additionalControls;
    private Toolbar toolbar;
    private LinearLayout mainContainer;

    /**
     * Adds the fragment tagged with its class name. Any exception, such as a commit after the
     * state is saved, is printed and swallowed, so the screen simply lacks that fragment.
     */
    private void addFragment(int container, Fragment fragment){
        try{
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(container,fragment, fragment.getClass().getName())
                    .commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only when a media response has arrived and it denies the user parental permission; with
     * no currentMedia nothing is blocked.
     */
    private boolean isParentalBlocked(){
        if(currentMedia != null){
            return !currentMedia.user_parental_permission;
        }
        return false;
    }

    /**
     * Requires adStats and mediaInfo to be non-null. The reset comes first so counters from a
     * previous player do not carry into the new one.
     */
    private void setupAdStats(PlayerCallbacks playerCallbacks){
        adStats.reset();
        adStats.setPlayer(playerCallbacks);
        adStats.setAdvertisement(mediaInfo.advertisement);
        adStats.setActive(true);
    }

    /**
     * Registers this activity for cast state changes and CastController for session events;
     * onDestroy removes both. When casting is disabled the button is hidden. When the state is
     * NO_DEVICES_AVAILABLE its visibility is left as the layout defines it.
     */
    private void setupCastButton(){
        try{
            castButton = findViewById(R.id.media_route_button);
            if(EitvApplication.instanceInfo.chromecast_enabled){
                CastContext castSessionManager = CastContext.getSharedInstance(getApplicationContext());
                if(castButton != null && castSessionManager != null){
                    CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
                    castSessionManager.addCastStateListener(this);
                    castSessionManager.getSessionManager().addSessionManagerListener(CastController.getInstance(), CastSession.class);
                    if(castSessionManager.getCastState() != CastState.NO_DEVICES_AVAILABLE){
                        // With a preroll ad the button shows only if the cast controller is
                        // already playing. Example: ad_display "preroll" and nothing playing gives
                        // GONE. Any other ad_display, or no ad at all, gives VISIBLE.
                        if(mediaInfo != null && mediaInfo.advertisement != null && mediaInfo.advertisement.ad_display.equals("preroll")){
                            if(!CastController.getInstance().isPlaying()){
                                castButton.setVisibility(View.GONE);
                            }else{
                                castButton.setVisibility(View.VISIBLE);
                            }
                        }else{
                            castButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }else{
                castButton.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until both mediaInfo and castController exist; castController becomes null in
     * onDestroy.
     */
    private void attachPlayerToCast(PlayerCallbacks playerCallbacks){
        if(mediaInfo != null && castController != null){
            castController.setMedia(mediaInfo);
            castController.setPlayer(playerCallbacks);
        }
    }

    private void addCommentsFragment(GeneralMedia media){
        // Comments need the media's comment permission. A signed-in user always gets the panel,
        // while an anonymous user gets it only when the comment count is non-zero.
        if(media.info != null && media.info.comment_perm){
            if(user != null || (user == null && media.info.comments != 0)){
                MediaCommentsFragment mediaCommentsFragment = new MediaCommentsFragment();
                mediaCommentsFragment.setInstance(instance);
                mediaCommentsFragment.setUser(user);
                mediaCommentsFragment.setMedia(media);

                addFragment(R.id.eitv_player_media_comments_container, mediaCommentsFragment);
            }

        }
    }

    private void addDonationFragment(GeneralMediaInfo mediaInfo){
        // Both the media and the instance-wide donation flag must be on.
        if(mediaInfo != null && mediaInfo.donation_enabled && EitvApplication.instanceInfo.donation_enabled ){
            DonationFragment donationFragment = new DonationFragment();
            donationFragment.setInstance(instance);
            donationFragment.setMediaInfo(mediaInfo);
            addFragment(R.id.eitv_player_media_info_container, donationFragment);
        }
    }

    /**
     * Builds a StreamingFragment from mediaInfo, binds statistics, cast and ad tracking to it, and
     * only then replaces the default container. Exceptions are printed and leave the previous
     * content in place.
     */
    private void showPlayer(String mediaUrl, String thumbUrl, List<String> formats){
        try{
            // Clears the thumbnail background set by loadBackground or loadTvodBackground so it
            // does not show behind the player.
            defaultContainer.setBackground(null);
            StreamingFragment playerFragment = new StreamingFragment();
            playerFragment.setStreamUrl(mediaUrl);
            playerFragment.setArtworkPath(thumbUrl);
            playerFragment.setInstance(instance);
            playerFragment.setUser(user);
            playerFragment.setAudioTracks(formats);

            String eventId = null;
            if(mediaInfo != null){
                // Example: type "event" passes the media id as event id, while type "video" passes
                // an empty string; eventId stays null only when mediaInfo is null.
                eventId = mediaInfo.type.equals("event") ? mediaInfo.id : "";
                playerFragment.setMediaId(mediaInfo.id);
                playerFragment.setTitle(mediaInfo.name);
                playerFragment.setCollection(mediaInfo.collection);
                playerFragment.setAudioOnly(mediaInfo.type.equals("audio"));
                playerFragment.setSphericalVideo(mediaInfo.vr360);
                playerFragment.setMediaCount(mediaInfo.num_audios);
                playerFragment.setAdvertisement(mediaInfo.advertisement);
            }

            if(EitvApplication.instanceInfo.player_progress) playerFragment.setResumeOnStart(true);

            playerFragment.setEventData(this, eventId, user);
            playerFragment.setPlaybackListener(this);

            // playbackStats is null only after onDestroy, so this binding is skipped just for a
            // destroyed activity.
            if(playbackStats != null){
                attachPlayerCallbacks(playerFragment);
                attachPlayerToCast(playerFragment);
                playbackStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_IMPRESSION);
            }

            // Three cases. An internal inventory ensures adStats exists, rebinds it and sends an
            // impression. Any other inventory drops adStats and flags the content statistics as
            // having an external ad. No ad drops adStats.
            if(mediaInfo != null && mediaInfo.advertisement != null){
                if(mediaInfo.advertisement.ad_inventory_type.equals("internal")){
                    if(adStats == null) adStats = new StatisticsManager();
                    setupAdStats(playerFragment);
                    adStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_IMPRESSION);
                }else{
                    if(adStats != null){
                        adStats.reset();
                        adStats = null;
                    }
                    if(playbackStats != null) playbackStats.setExternalAdvertisement(true);
                }
            }else{
                if(adStats != null){
                    adStats.reset();
                    adStats = null;
                }
            }

            // A replace, not an add, so any countdown, cast or older player fragment in the
            // default container is removed.
            replaceFragment(defaultContainer.getId(), playerFragment, playerFragment.getFragmentTag());

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void applyThemeColors(){
        // Runs only with an instance and custom colors. Header colors go to the toolbar and back
        // arrow, the body color to the refresh layout, and the primary colors to the lock overlay
        // and the spinner.
        if(instance != null && ViewStyler.hasCustomColors()){
            int primaryBg = Color.parseColor(EitvApplication.instanceInfo.color_header_bg);
            int primaryText = Color.parseColor(EitvApplication.instanceInfo.color_header_font);
            int secondaryBg = Color.parseColor(EitvApplication.instanceInfo.color_body_bg);
            int thirdBg = Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);
            int thirdFont = Color.parseColor(EitvApplication.instanceInfo.color_primary_font);

            toolbar.setBackgroundColor(primaryBg);
            backButton.setColorFilter(primaryText, PorterDuff.Mode.SRC_ATOP);

            swipeRefresh.setBackgroundColor(secondaryBg);
            tvodLockView.setBackgroundColor(thirdBg);
            tvodLockView.setColorFilter(thirdFont, PorterDuff.Mode.SRC_ATOP);
            progressBar.getIndeterminateDrawable().setColorFilter(thirdBg, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Removes the player fragment, then shows the lock overlay, whose click opens the subscription
     * flow, and sets the media thumbnail behind it once loaded. The order matters because
     * removeOverlayFragments hides the overlay itself.
     */
    private void loadTvodBackground(){
        removeOverlayFragments();
        tvodLockView.setVisibility(View.VISIBLE);
        ImageLoadListener loadCallback = new ImageLoadListener(){
            @Override
            public void onImageLoaded(Object result, DataSource loadInfo){
                super.onImageLoaded(result, loadInfo);
                if(result instanceof Bitmap){
                    Bitmap thumbBitmap = (Bitmap)result;
                    // The load may finish after onDestroy has nulled the container, hence the
                    // check.
                    if(defaultContainer != null)
                        defaultContainer.setBackground(new BitmapDrawable(getResources(), thumbBitmap));
                }
            }
        };
        ImageLoader.load(getApplicationContext(), mediaInfo.thumb_url, loadCallback);
    }

    /**
     * Entry point for every reload: it hides the error, removes all fragments, shows the thumbnail
     * and spinner, and sends a request chosen by type. The answer arrives in onResponse or
     * onFailure.
     */
    private void loadMediaContent(){
        errorText.setVisibility(View.GONE);
        clearFragments2();
        loadBackground(mediaInfo.thumb_url);
        progressBar.setVisibility(View.VISIBLE);
        // Archives skip the parental check; because the flag is never restored, items opened
        // afterwards skip it as well.
        if(mediaInfo.type.equals("archive")) parentalCheckEnabled = false;
        if(mediaInfo != null){
            // Playlists and quizzes use their own endpoints. Every other type goes through
            // requestMedia with the instance's pay-per-view and donation flags.
            if(mediaInfo.type.equals("playlist")){
                HttpRequester.requestPlaylist(this, mediaInfo.id, 1, 1);
            }else if(mediaInfo.type.equals("quiz")){
                parentalCheckEnabled = false;
                HttpRequester.requestQuiz(this, mediaInfo.id);
            }
            else{
                HttpRequester.requestMedia( this, mediaInfo.collection, mediaInfo.id, 1,
                        EitvApplication.instanceInfo.tvod_enabled,
                        EitvApplication.instanceInfo.donation_enabled);
            }
        }
    }

    private void addMediaInfoFragment(GeneralMedia media){
        // This activity serves as both the like listener and the general callback of the info
        // panel, which is always added for the shown media.
        MediaInfoFragment mediaInfoFragment = new MediaInfoFragment();
        mediaInfoFragment.setInstance(instance);
        mediaInfoFragment.setUser(user);
        mediaInfoFragment.setMediaInfo(media);
        mediaInfoFragment.setWatchLaterEnabled(true);
        mediaInfoFragment.setLikeListener(this);
        mediaInfoFragment.setCallback(this);
        addFragment(R.id.eitv_player_media_info_container, mediaInfoFragment);
    }

    /**
     * isClosed marks a terminated event. A null startDate means no countdown date is known. The
     * fragment is added, not replaced, into the default container.
     */
    private void showEventCountdown(boolean isClosed, Date startDate){
        EventPlaceholderFragment eventCountdownFragment = new EventPlaceholderFragment();
        eventCountdownFragment.setMediaId(mediaInfo.id);
        eventCountdownFragment.setPastEvent(isClosed);
        eventCountdownFragment.setStartDate(startDate);
        eventCountdownFragment.setCallback(this);
        eventCountdownFragment.setUser(user);

        addFragment(defaultContainer.getId(), eventCountdownFragment);
    }

    /**
     * Requires playbackStats to be non-null. Resetting before rebinding keeps counts from the
     * previous player out of the new one.
     */
    private void attachPlayerCallbacks(PlayerCallbacks playerCallbacks){
        this.playerCallbacks = playerCallbacks;
        playbackStats.reset();
        playbackStats.setPlayer(playerCallbacks);
        playbackStats.setMediaInfo(mediaInfo);
    }

    /**
     * Embeds the play URL in a WebPlayerFragment and binds statistics and cast to it before it
     * replaces the default container.
     */
    private void showWebPlayer(String mediaUrl){
        WebPlayerFragment webPlayerFragment = new WebPlayerFragment();
        webPlayerFragment.setUrl(mediaUrl);
        webPlayerFragment.setInstance(instance);
        webPlayerFragment.setWebCallback(this);
        webPlayerFragment.setPlaybackController(this);

        // Only archives and pages reveal the extra controls and wire the fullscreen button; for
        // other types the controls stay hidden as set in onCreate.
        switch(mediaInfo.type){
            case "archive": case "page":
                additionalControls.setVisibility(View.VISIBLE);
                AppCompatImageButton fullscreenButton = findViewById(R.id.fullscreen_button);
                fullscreenButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // Reads mediaInfo at click time, so the button opens whichever media is
                        // current when pressed.
                        String url = HttpRequester.getDefaultWebViewPlayUrl(mediaInfo.collection, mediaInfo.id);
                        openSubscribeWebView(url, instance);
                    }
                });
                break;
        }

        attachPlayerCallbacks(webPlayerFragment);
        attachPlayerToCast(webPlayerFragment);
        replaceFragment(defaultContainer.getId(), webPlayerFragment, webPlayerFragment.getFragmentTag());
    }

    /**
     * Resets both statistics managers and cancels requests before finishing. onFailure ignores
     * cancelled calls, so this cancellation does not trigger a second close.
     */
    private void closeActivity(){
        if(playbackStats != null) playbackStats.reset();
        if(adStats != null) adStats.reset();
        HttpRequester.cancelAllRequests();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        finish();
    }

    /**
     * Passed to adStats.finish2 and drops the ad statistics when it is called.
     */
    private void clearAdStats(boolean isPlaying){
        adStats.reset();
        adStats = null;
    }

    /**
     * Checks run in this order: missing info does nothing, a parental block shows the dialog, an
     * unbought pay-per-view item shows the lock, and anything else is routed by type.
     */
    private void selectPlayer(){
        if(mediaInfo == null) return;

        if(isParentalBlocked() && parentalCheckEnabled){
            if(mediaInfo != null) showMediaItemDialog(mediaInfo.name);
            // Clearing currentMedia makes isParentalBlocked return false until the next media
            // response arrives.
            currentMedia = null;
            return;
        }

        // Example: tvod_enabled true with tvod_user false shows the lock, while tvod_user true
        // lets playback proceed.
        if(mediaInfo.tvod_enabled && !mediaInfo.tvod_user){
            loadTvodBackground();
        }else{
            switch(mediaInfo.type){
                case "embed":
                    // An embed whose media_type is "m3u8" plays natively from its own url; any
                    // other embed opens in the web player.
                    if("m3u8".equals(mediaInfo.media_type))
                        showPlayer(mediaInfo.url, mediaInfo.thumb_url, mediaInfo.formats);
                    else showWebPlayer(HttpRequester.getDefaultWebViewPlayUrl(mediaInfo.collection, mediaInfo.id));
                    break;
                case "page":
                    showWebPlayer(HttpRequester.getDefaultWebViewPlayUrl(mediaInfo.collection, mediaInfo.id));
                    break;
                case "archive":
                    showWebPlayer(HttpRequester.getDefaultWebViewPlayUrl(mediaInfo.collection, mediaInfo.id));
                    break;
                case "video":
                case "audio":
                    showPlayer(
                            HttpRequester.getDefaultHlsPlayUrl(mediaInfo.collection, mediaInfo.id),
                            mediaInfo.thumb_url,
                            mediaInfo.formats);
                    break;
                // Event routing: terminated gives a closed placeholder. Published and streaming
                // plays HLS; published but not streaming gives an open placeholder without a date.
                // Unpublished and permanent gives the same placeholder; otherwise the start time
                // is parsed.
                case "event":
                    try{
                        if(mediaInfo.terminated) showEventCountdown(true, null);
                        else if(mediaInfo.published) {
                            if(mediaInfo.streaming)
                                showPlayer(
                                        HttpRequester.getDefaultHlsPlayUrl(mediaInfo.collection, mediaInfo.id),
                                        mediaInfo.thumb_url,
                                        mediaInfo.formats);
                            else showEventCountdown(false, null);
                        }
                        else{
                            if(mediaInfo.permanent) showEventCountdown(false, null);
                            else{
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                                Date startDate = format.parse(mediaInfo.start);
                                // A start still in the future gets a countdown with that date; a
                                // start already passed gets the placeholder without a date.
                                if(startDate.getTime() > System.currentTimeMillis()){
                                    showEventCountdown(false, startDate);
                                }
                                else{
                                    showEventCountdown(false, null);
                                }
                            }
                        }
                    }catch(ParseException e){
                        e.printStackTrace();
                        closeActivity();
                    }
                    break;
                // Any type not listed, including "playlist" and "quiz", closes the activity when
                // routed here.
                default:
                    closeActivity();
            }
        }
    }

    /**
     * Removes every fragment except the player and the navigation strip, so playback continues
     * while the info panels are rebuilt. commitAllowingStateLoss avoids the exception a normal
     * commit throws after the state is saved.
     */
    private void removeFragments(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null && fragments.size() > 0){
            for(Fragment fragment : fragmentManager.getFragments()){
                if((fragment instanceof PlayerCallbacks) || (fragment instanceof MediaNavigationFragment)) continue;
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Removes only the first PlayerCallbacks fragment found, forgets it, and hides the lock
     * overlay. Other fragments stay.
     */
    private void removeOverlayFragments(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        if(fragments != null && fragments.size() > 0){
            for(Fragment fragment : fragments){
                if(fragment instanceof PlayerCallbacks){
                    fragmentTransaction.remove(fragment);
                    playerCallbacks = null;
                    break;
                }
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
        tvodLockView.setVisibility(View.GONE);
    }

    /**
     * Exceptions are printed and swallowed, as in addFragment, leaving the container unchanged.
     */
    private void replaceFragment(int container, Fragment fragment, String tag){
        try{
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(container,fragment, tag)
                    .commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the panels for a media: it removes them while keeping the player, cancels pending
     * requests, then recreates the navigation, info, donation and, when the configuration is not
     * loaded, comments fragments.
     */
    private void displayMedia(GeneralMedia media){
        removeFragments();
        HttpRequester.cancelAllRequests();

        nextMediaFragment = new MediaNavigationFragment();
        nextMediaFragment.setCurrentMedia(media);
        nextMediaFragment.setInstance(instance);
        nextMediaFragment.setSubChannel(subChannel);
        nextMediaFragment.setListener(this);

        replaceFragment(R.id.eitv_player_next_medias_container, nextMediaFragment, nextMediaFragment.getClass().getName());
        addMediaInfoFragment(media);

        addDonationFragment(mediaInfo);
        if(!EitvApplication.getApplicationInstance().isConfigLoaded())
            addCommentsFragment(media);

        // Scrolls the info panel back to the top 300 ms later.
        infoScrollView.postDelayed(new Runnable(){
            @Override
            public void run(){
                infoScrollView.smoothScrollTo(0, 0);
            }
        }, 300);
    }

    private void showMediaItemDialog(String itemName){
        // This activity is passed as the dialog's callback as well as its context.
        ChannelNameDialog mediaItem = new ChannelNameDialog(this, instance, itemName, this, false);
        mediaItem.setInstance(instance);
        mediaItem.show();
    }

    private void setRefreshing(boolean isRefreshing){
        swipeRefresh.setRefreshing(isRefreshing);
    }

    /**
     * Uses the activity context. The container check guards against the load finishing after
     * onDestroy has nulled it.
     */
    private void loadBackground(String thumbUrl){
        ImageLoader.load(this, thumbUrl, new ImageLoadListener(){
            @Override
            public void onImageLoaded(Object result, DataSource loadInfo){
                super.onImageLoaded(result, loadInfo);
                if(result instanceof Bitmap){
                    Bitmap thumbBitmap = (Bitmap)result;
                    if(defaultContainer != null)
                        defaultContainer.setBackground(new BitmapDrawable(getResources(), thumbBitmap));
                }
            }
        });
    }

    /**
     * Uses its own callback, so only the panels are rebuilt: the player is not re-chosen, and a
     * failure merely stops the refresh indicator instead of closing the activity.
     */
    private void requestMediaInfo(){
        HttpRequester.requestMedia(
                new Callback(){
                    @Override
                    public void onFailure(Call call, Throwable t){
                        setRefreshing(false);
                    }

                    @Override
                    public void onResponse(Call call, Response response){
                        if(response.isSuccessful()){
                            if(response.body() instanceof GeneralMedia){
                                GeneralMedia media = (GeneralMedia)response.body();
                                displayMedia(media);
                            }
                        }
                        setRefreshing(false);
                    }
                },
                mediaInfo.collection,
                mediaInfo.id,
                1,
                EitvApplication.instanceInfo.tvod_enabled,
                EitvApplication.instanceInfo.donation_enabled);
    }

    /**
     * Called on configuration changes and whenever window focus changes. Landscape hides the
     * toolbar and info and centers the player fullscreen; portrait restores the saved flags and
     * chrome.
     */
    private void updateLayoutForOrientation(){
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            // 5894: immersive sticky, fullscreen and hidden navigation flags
            if(playerCallbacks != null) playerCallbacks.applyOrientation(Configuration.ORIENTATION_LANDSCAPE, 5894);
            decorView.setSystemUiVisibility(5894);
            toolbar.setVisibility(View.GONE);
            infoScrollView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)defaultContainer.getLayoutParams();
            // Adds centering in landscape; the portrait branch passes 0 to the same rule, which
            // removes it again.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            defaultContainer.setLayoutParams(params);
        }else{
            if(playerCallbacks != null) playerCallbacks.applyOrientation(Configuration.ORIENTATION_PORTRAIT, defaultUiVisibility);
            decorView.setSystemUiVisibility(defaultUiVisibility);
            toolbar.setVisibility(View.VISIBLE);
            infoScrollView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.VISIBLE);
            // The scroll is posted so it runs after the views just made visible are laid out.
            infoScrollView.post(new Runnable(){
                @Override
                public void run(){
                    infoScrollView.smoothScrollTo(0, 0);
                }
            });
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)defaultContainer.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            defaultContainer.setLayoutParams(params);
        }
    }

    @Override
    public void playPreviousMedia(GeneralMediaInfo mediaInfo){
        // The player is stopped and requests are cancelled even when the argument is null; in that
        // case nothing new loads.
        if(playerCallbacks != null) playerCallbacks.stop();
        HttpRequester.cancelAllRequests();
        if(mediaInfo != null){
            this.mediaInfo = mediaInfo;
            loadMediaContent();
        }
    }

    @Override
    public void refreshMedia(){
        // Shows the spinner and refresh state, then reloads through loadMediaContent, which also
        // clears the fragments.
        progressBar.setVisibility(View.VISIBLE);
        setRefreshing(true);
        clearFragments2();
        loadMediaContent();
    }

    @Override
    public void restartMedia(){
        // Keeps the player and navigation fragments and refreshes only the info panels through
        // requestMediaInfo.
        setRefreshing(true);
        removeFragments();
        HttpRequester.cancelAllRequests();
        if(mediaInfo != null) requestMediaInfo();
    }

    @Override
    public void onCastStateChanged(int castState){
        // State value 1 hides the cast button; any other state shows it.
        switch(castState){
            case 1:
                castButton.setVisibility(View.GONE);
                break;
            default:
                castButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemSelected(Object object){
        if(object instanceof GeneralMediaInfo){
            GeneralMediaInfo mediaInfo = (GeneralMediaInfo)object;
            // Selecting the media already shown is ignored. Any other selection reloads it and,
            // during an active cast session, sends it to the cast device and requests its link.
            if(this.mediaInfo != null && mediaInfo.id.equals(this.mediaInfo.id)) return;
            HttpRequester.cancelAllRequests();
            this.mediaInfo = mediaInfo;
            loadMediaContent();
            if(castController.isSessionStarted()){
                castController.setMedia(this.mediaInfo);
                castController.requestLink();
            }
        }

    }

    @Override
    public void showFragment(Fragment fragment){}

    @Override
    public void onRefresh(){
        progressBar.setVisibility(View.VISIBLE);
        setRefreshing(true);
        clearFragments2();
        loadMediaContent();
    }

    @Override
    public void onBackRequested(){
        onBackPressed();
    }

    @Override
    public boolean shouldBlockNextMedia(){
        return false;
    }

    @Override
    public void openPreviousSubChannel(SubChannel subChannel){
        // A previous sub-channel opens at its last media, while openNextSubChannel opens at the
        // first.
        if(playerCallbacks != null) playerCallbacks.stop();
        HttpRequester.cancelAllRequests();
        this.subChannel = subChannel;
        mediaInfo = subChannel.medias.getLast();
        loadMediaContent();
    }

    @Override
    public void onTitleChanged(String title){}

    @Override
    public void onCastingChanged(boolean casting){
        if(!casting) loadMediaContent(); // the cast ended: the player plays here again
    }

    @Override
    public void onPlaybackError(String error){
        Log.d("SubChannelPlayer", "onPlaybackError: " + error);
        errorText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onUrlRequested(String url){
        // Hands the URL back to the caller with result code 3100, the same code onActivityResult
        // forwards here from request 6000.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("url", url);
        setResult(3100, resultIntent);
        closeActivity();
    }

    @Override
    public void onPageRequested(String url){
    }

    @Override
    public void onDownloadClick(DownloadInfo downloadInfo){
        // Opens the download flow and tells the player; onResume clears the flag when this screen
        // returns.
        downloadStarted = true;
        openDownload(downloadInfo, instance, user);
        if(playerCallbacks != null) playerCallbacks.setDownloadStarted(downloadStarted);
    }

    @Override
    public void onCastConnected(){
        // The button change runs on the UI thread, and the default container then swaps the player
        // for the cast fragment.
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                if(castButton != null)
                    castButton.setVisibility(View.GONE);
            }
        });

        CastFragment profileSelectionFragment = new CastFragment();
        profileSelectionFragment.setInstance(instance);
        profileSelectionFragment.setListener(this);
        replaceFragment(defaultContainer.getId(), profileSelectionFragment, profileSelectionFragment.getFragmentTag());
    }

    @Override
    public void onControlsVisibilityChanged(boolean isVisible){}

    /**
     * Stops the service only if one was started and clears the intent, so a second call does
     * nothing.
     */
    public void stopAppService(){
        if(serviceIntent != null){
            stopService(serviceIntent);
            serviceIntent = null;
        }
    }

    @Override
    public void onPlaybackReady(){
        if(playbackStats != null) playbackStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_PAUSED);
    }

    @Override
    public void startLifecycleService(){
        // A previous service is stopped first. Below Android O the intent is stored but no service
        // is started.
        if(serviceIntent != null){
            stopAppService();
        }
        serviceIntent = new Intent(getApplicationContext(), AppLifecycleListenerService.class);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundService(serviceIntent);
        }
    }

    @Override
    public void onDownloadLongClick(DownloadInfo downloadInfo){}

    @Override
    public void onPlaybackProgress(long delta, int interval){}

    @Override
    public void onPlaybackRestarted(){
        // Reports a restart as a pause followed by a resume; requires playbackStats to be
        // non-null.
        playbackStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_PAUSED);
        playbackStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_RESUME);
    }

    @Override
    public void onPlaybackStarted(){
        // When an ad starts, castConnected is set so the next onPlaybackFinished is treated as the
        // ad's end. Casting is stopped and the ad start is reported. Otherwise the content start
        // is reported. Both cases hide the spinner.
        if(playerCallbacks.isAdPlaying()){
            playbackStats.setActive(true);
            castConnected = true;
            if(castButton != null){
                castButton.setVisibility(View.GONE);
                if(castController.isPlaying()) castController.stop();
            }
            if(adStats != null) adStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_START);
        }else{
            if(playbackStats != null) playbackStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_START);
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void restartActivity(){}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Pending requests are cancelled for every result. Request 2000 with result 2100 reloads
        // the same media; request 6000 with result 3100 forwards the returned URL.
        HttpRequester.cancelAllRequests();
        if(requestCode == 2000 && resultCode == 2100){
            clearFragments2();
            progressBar.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(true);
            HttpRequester.requestMedia(this, mediaInfo.collection, mediaInfo.id, 1,
                    EitvApplication.instanceInfo.tvod_enabled, EitvApplication.instanceInfo.donation_enabled);
        }
        if(requestCode == 6000 && resultCode == 3100){
            onUrlRequested(data.getStringExtra("url"));
        }
    }

    @Override
    public void onBackPressed(){
        // Routes back navigation through closeActivity, so statistics are reset and requests
        // cancelled.
        closeActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // The new orientation is stored before the layout is rebuilt, because
        // updateLayoutForOrientation reads the field.
        orientation = newConfig.orientation;
        updateLayoutForOrientation();
    }

    @Override
    public void onCookiesCleanup(){
        // Result 3200 is returned to the caller before closing.
        setResult(3200);
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The screen shows over the lock screen, is marked secure against screenshots and stays on
        // during playback.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            setShowWhenLocked(true);
        }else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        GeneralMediaInfo selectedMediaInfo = null;
        // Expects the sub-channel and optionally the selected media as serializable extras;
        // without extras closeActivity is called.
        if(getIntent().getExtras() != null){
            subChannel = (SubChannel)getIntent().getSerializableExtra("sub_channel");
            instance = EitvApplication.getApplicationInstance().getCurrentInstance();
            selectedMediaInfo = (GeneralMediaInfo)getIntent().getSerializableExtra("selected_media");
        }else{
            closeActivity();
        }

        user = EitvApplication.getApplicationInstance().getCurrentUser();
        castController = CastController.getInstance();

        setContentView(R.layout.eitv_player_activity_layout);

        mainContainer = findViewById(R.id.eitv_player_media_main_container);
        defaultContainer = findViewById(R.id.eitv_player_media_default_container);
        tvodLockView = findViewById(R.id.eitv_player_tvod_lock);
        infoScrollView = findViewById(R.id.eitv_player_media_info_scrollview);
        errorText = findViewById(R.id.eitv_player_media_error_txt);
        swipeRefresh = findViewById(R.id.eitv_player_media_info_swipe_layout);
        progressBar = findViewById(R.id.eitv_player_media_progress);

        additionalControls = findViewById(R.id.additional_controls_layout);
        infoButton = findViewById(R.id.eitv_player_info_btn);
        chatButton = findViewById(R.id.eitv_player_chat_btn);
        infoButton.setVisibility(View.GONE);
        chatButton.setVisibility(View.GONE);
        additionalControls.setVisibility(View.GONE);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setCustomView(R.layout.actionbar);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            View customView = actionBar.getCustomView();
            actionBarImage = customView.findViewById(R.id.action_bar_image);
            actionBarImage.setOnClickListener(this::returnToMain);
        }

        backButton = findViewById(R.id.back_bt);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });

        applyThemeColors();

        viewCache = new HashMap<>();

        // Without an explicit selection playback starts at the sub-channel's first media.
        if(selectedMediaInfo == null){
            mediaInfo = subChannel.medias.getFirst();
        }else{
            mediaInfo = selectedMediaInfo;
        }
        if(mediaInfo != null){
            // Example: an embed with media_type "m3u8" sets withCast to true. An embed with a null
            // media_type gives false, because the null test runs before equals.
            boolean withCast = (mediaInfo.type.equals("embed") && mediaInfo.media_type != null && mediaInfo.media_type.equals("m3u8"));
            if(mediaInfo.type.equals("video") || withCast){
                setupCastButton();
            }
        }

        tvodLockView.setVisibility(View.GONE);
        tvodLockView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(mediaInfo != null){
                    openMediaSubscribe(mediaInfo, instance, user);
                }
            }
        });

        decorView = getWindow().getDecorView();
        // Captured before any orientation handling changes the flags, so portrait can restore the
        // original value.
        defaultUiVisibility = decorView.getSystemUiVisibility();

        playbackStats = new StatisticsManager();

        errorText.setVisibility(View.GONE);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setRefreshing(true);
        progressBar.setVisibility(View.VISIBLE);

        if(mediaInfo != null){
            AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
            analyticsTracker.init(getApplicationContext());
            analyticsTracker.logViewItem(mediaInfo.type, mediaInfo.id);
        }

        // Starts the first request; everything after this is driven by onResponse and onFailure.
        loadMediaContent();
    }

    @Override
    protected void onDestroy(){
        // Releases drawables, detaches the cast player, resets statistics, stops the service and
        // nulls view references before clearing fragments and removing the cast listeners.
        unbindDrawables(mainContainer);
        if(castController != null){
            castController.setPlayer(null);
            castController = null;
        }
        if(playbackStats != null){
            playbackStats.reset();
            playbackStats = null;
        }
        if(adStats != null){
            adStats.reset();
            adStats = null;
        }
        stopAppService();
        progressBar = null;
        playerCallbacks = null;
        toolbar = null;
        decorView = null;
        instance = null;
        user = null;
        mediaInfo = null;
        backButton = null;
        castButton = null;
        infoScrollView = null;
        swipeRefresh = null;
        errorText = null;
        tvodLockView = null;
        defaultContainer = null;
        viewCache.clear();
        viewCache = null;
        clearFragments2();
        try{
            CastContext castSessionManager = CastContext.getSharedInstance(getApplicationContext());
            if(castSessionManager != null){
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
                castSessionManager.removeCastStateListener(this);
                castSessionManager.getSessionManager().removeSessionManagerListener(CastController.getInstance(), CastSession.class);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onFailure(Call call, Throwable t){
        // Cancelled calls are ignored, so the cancelAllRequests calls made during navigation do
        // not close the activity; any other failure closes it.
        t.printStackTrace();
        if(!call.isCanceled()) closeActivity();
    }

    @Override
    protected void onPause(){
        super.onPause();
        View focusView = getCurrentFocus();
        if(focusView != null) focusView.clearFocus();
    }

    @Override
    public void onResponse(Call call, Response response){
        // Handles three body types. A GeneralMedia is stored, its panels are built and then a
        // player is chosen. A quiz is wrapped into a GeneralMedia, shown in the web player and
        // opened as a quiz. A bare GeneralMediaInfo goes straight to player selection. Any
        // unsuccessful response closes the activity.
        if(response.isSuccessful()){
            if(response.body() instanceof GeneralMedia){
                GeneralMedia media = (GeneralMedia)response.body();
                currentMedia = media;
                mediaInfo = currentMedia.info;
                setRefreshing(false);
                // displayMedia runs before selectPlayer because its fragment removal keeps
                // PlayerCallbacks fragments while the new player replaces the default container.
                displayMedia(media);
                selectPlayer();
            }
            if(response.body() instanceof QuizMedia){
                QuizMedia media = (QuizMedia)response.body();
                mediaInfo = media.quiz;
                GeneralMedia mediaItem = new GeneralMedia();
                mediaItem.info = media.quiz;
                displayMedia(mediaItem);
                showWebPlayer(HttpRequester.getDefaultWebViewPlayUrl(mediaInfo.collection, mediaInfo.id));
                setRefreshing(false);
                openQuiz(instance, user, media.quiz.id, null, null, false);
            }
            if(response.body() instanceof GeneralMediaInfo){
                mediaInfo = (GeneralMediaInfo)response.body();
                selectPlayer();
                setRefreshing(false);
            }
        }else closeActivity();
    }

    @Override
    protected void onResume(){
        // The download flag is cleared and pushed to the player before super.onResume.
        if(playerCallbacks != null && downloadStarted){
            downloadStarted = false;
            playerCallbacks.setDownloadStarted(downloadStarted);
        }
        super.onResume();
    }

    @Override
    public void onTrimMemory(int level){
        Log.d("MAIN", "onTrimMemory: level: " + level);
        // Recycles cached images at every trim level.
        ImageRecycler.recycle();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the layout on every focus change, so the landscape system UI flags are set
        // again after the window regains focus.
        updateLayoutForOrientation();
    }

    @Override
    public void onParentalUnblocked(){
        Log.d("PARENTALCONTROLUNBLOCK", "onParentalControlUnblocked: YES");
        // Turns the parental check off for the rest of this activity and reloads the current
        // media.
        parentalCheckEnabled = false;
        loadMediaContent();
    }

    @Override
    public void clearFragments2(){
        // Unlike removeFragments, this removes every fragment, including the player and the
        // navigation strip, after recycling cached images. It also hides the lock overlay.
        ImageRecycler.recycle();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for(Fragment fragment : fragmentManager.getFragments()){
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        if(tvodLockView != null) tvodLockView.setVisibility(View.GONE);
    }

    @Override
    public void onPlaybackFinished(){
        // With castConnected set, the ad has ended: the cast button returns, the ad statistics
        // finish and are then dropped, and content statistics are deactivated. Otherwise the
        // content has ended and the navigation fragment skips to the next media.
        if(castConnected){
            if(castButton != null) castButton.setVisibility(View.VISIBLE);
            if(adStats != null) adStats.finish2(this::clearAdStats);
            castConnected = false;
            playbackStats.setActive(false);
        }else{
            if(playbackStats != null) playbackStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_ENDED);
            if(nextMediaFragment != null) nextMediaFragment.skipToNextMedia();
        }
    }

    @Override
    public void onProgramSelected(ProgramInfo programInfo){
        // The program request uses this activity as its callback, so its result is handled in
        // onResponse like a media request.
        HttpRequester.cancelAllRequests();
        progressBar.setVisibility(View.VISIBLE);
        setRefreshing(true);
        HttpRequester.requestProgram(this, programInfo.channel_id, programInfo.id, 1);
    }

    @Override
    public void openNextSubChannel(SubChannel subChannel){
        // A next sub-channel opens at its first media.
        if(playerCallbacks != null) playerCallbacks.stop();
        HttpRequester.cancelAllRequests();
        this.subChannel = subChannel;
        mediaInfo = subChannel.medias.getFirst();
        loadMediaContent();
    }

    @Override
    public void signOut(){
        // Signs the current user out with the reason "signout".
        logout(user, false, "signout");
    }

    @Override
    public void setLoading(boolean isLoading){}

    @Override
    public void playNextMedia(GeneralMediaInfo mediaInfo){
        // Same steps as playPreviousMedia: the player stops and requests are cancelled even when
        // the argument is null.
        if(playerCallbacks != null) playerCallbacks.stop();
        HttpRequester.cancelAllRequests();
        if(mediaInfo != null){
            this.mediaInfo = mediaInfo;
            loadMediaContent();
        }
    }
}
