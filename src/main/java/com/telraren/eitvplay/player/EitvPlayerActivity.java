/*
 * Plays one item and builds the screen around it: a standalone media, a playlist entry, a live
 * channel or one of its programs, or a downloaded file. onCreate reads the intent extras and
 * builds the views, then either plays an offline file or calls configureMedia. configureMedia
 * sends HttpRequester requests with this activity as the Retrofit Callback, and onResponse
 * branches on the body type until playCurrentMedia, startChannelPlayback or playChannelProgram
 * puts a StreamingFragment (playUrl, startPlayer) or a WebPlayerFragment (showWebPlayer) into
 * mediaContainer. The shared fields mediaInfo, channel, playlist, programInfo and guide choose
 * each branch, and where both exist mediaInfo is consulted before channel. Player fragments report
 * back through the PlayerStateListener methods, which drive two StatisticsManager objects,
 * advertisement handling and playlist advancement, while backEnabled holds back navigation until
 * something has been shown.
 */
package com.telraren.eitvplay.player;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telraren.eitvcloudapi.model.Advertisement;
import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelGuide;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMedia;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.Program;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.SignedLink;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.model.SubChannelInfo;
import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.panaccess.PanaccessChannel;
import com.telraren.eitvcloudapi.model.panaccess.PanaccessUser;
import com.telraren.eitvcloudapi.model.quizzes.QuizMedia;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.player.cast.EitvExpandedControllerActivity;
import com.telraren.eitvplay.player.players.AppLifecycleListenerService;
import com.telraren.eitvplay.userinterface.widgets.FixedAspectRatioFrameLayout;
import com.telraren.netondaplay.R;
import com.google.gson.Gson;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.ui2.BaseActivity;

import cache.ImageCache;

import app.cast.CastController;

import chat.ChatFragment;

import com.telraren.eitvcloudapi.network.utils.CookiesCleanupListener;

import app.comment.MediaCommentsFragment;

import controls.CastFragment;
import controls.ChannelNameDialog;
import listeners.EpgClickListener;
import controls.ProfileSelectionCallback;
import controls.Refreshable;

import app.download.DownloadActionListener;

import drm.DrmController;

import app.epg.EpgFragment;
import epg.EpgNavigationListener;
import app.epg.MultiEpgFragment;
import app.epg.ProgramSelectionListener;

import events.EventPlaceholderFragment;
import events.EventPlaceholderListener;

import images.ImageLoadListener;
import app.image.ImageLoader;
import app.image.ImageRecycler;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import medialist.ChannelMediaFragment;
import medialist.ChannelQuizFragment;
import medialist.MediaListFragment;
import medialist.MediaListListener;

import app.topinfo.DonationFragment;
import app.topinfo.MediaInfoFragment;
import app.topinfo.TopInfoFragment;
import mediainfo.TopInfoItem;

import player.PlaybackController;
import player.PlayerCallbacks;
import player.PlayerStateListener;

import playlist.navigation.MediaNavigationFragment;
import playlist.navigation.PlaylistListener;
import playlist.navigation.RelatedMediaFragment;

import app.callbacks.ItemSelectionListener;

import analytics.AnalyticsTracker;
import analytics.StatisticsManager;

import streaming.StreamingFragment;

import app.media.SubChannelFragment;

import app.startup.AesCrypto;
import app.startup.AppUtils;
import app.startup.ViewStyler;

import app.webplayer.WebPlayerFragment;

public class EitvPlayerActivity extends BaseActivity implements Callback, PlaybackController, SwipeRefreshLayout.OnRefreshListener,
        ItemSelectionListener, ProgramSelectionListener, EventPlaceholderListener, EpgNavigationListener, CastStateListener,
        CookiesCleanupListener, DownloadActionListener, MediaListListener, EpgClickListener, ProfileSelectionCallback,
        PlaylistListener, PlayerStateListener {
    /**
     * Media being played; when non-null it is consulted before channel in configureMedia,
     * bindCastController, startPlayer and the SignedLink branch of onResponse, and it is replaced
     * by each server response that carries media data.
     */
    private GeneralMediaInfo mediaInfo;
    /**
     * Channel being played when no media is set; it is replaced by every Channel response,
     * including those from switchToChannel and showGuide.
     */
    private Channel channel;
    /**
     * Intent extra "component": when true, showGuide adds no multi-EPG grid, and channel content
     * (program info, EPG, related lists) is still built even with multiEpgEnabled set.
     */
    private boolean component;
    /**
     * Player last passed to attachPlayerFragment; removePlayerFragment sets it to null when it
     * removes a player. updateToolbarVisibility and the download callbacks push state into it.
     */
    private PlayerCallbacks playerFragment;
    private EpgFragment epgFragment;
    /**
     * Statistics for the main content, created in onCreate and released in onDestroy;
     * attachPlayerFragment re-binds it to each new player, so a null value skips all main
     * statistics calls that check for it.
     */
    private StatisticsManager playbackStats;
    /**
     * Statistics for an internal advertisement; created on demand in startPlayer and set to null
     * again when the ad finishes, or when the next media has no ad or an external one.
     */
    private StatisticsManager adStats;
    private Instance instance;
    private User user;
    private GeneralMedia generalMedia;
    /**
     * While true, a parental restriction in playCurrentMedia opens the channel name dialog;
     * onParentalUnblocked, archive and quiz media set it false, and showWebPlayer and playUrl set
     * it back to true.
     */
    private boolean autoStart = true;
    private boolean externalActivityFinished;
    /**
     * Makes onPlaybackProgress send the statistics and the playlist request only once per crossing
     * of the view threshold; it is cleared when that request fails or its playlist response is
     * applied.
     */
    private boolean viewsSent = false;
    /**
     * Set by switchToChannel; while true, configureMedia with a channel takes the live path
     * instead of replaying programInfo.
     */
    private boolean channelSwitching = false;
    /**
     * Result of hasPlayableStream for the channel, passed to StreamingFragment.setUseRawUrl;
     * onDestroy resets it to false.
     */
    private boolean hlsStream = false;
    /**
     * Intent extra "offline": the media plays from a file in app storage, and statistics, cast
     * binding and onUrlRequested are all skipped.
     */
    private boolean offline;
    /**
     * Orientation from the last onConfigurationChanged; it stays 0 until the first change, so
     * updateToolbarVisibility takes its portrait branch before then.
     */
    private int orientation2;
    private View decorView2;
    /**
     * System UI flags read in onCreate, before any change, and restored by the portrait branch of
     * updateToolbarVisibility.
     */
    private int originalUiFlags;

    /**
     * Found only in the multi-EPG layout, so it stays null otherwise and applyTheme checks it
     * before use.
     */
    private LinearLayout multiEpgLayout;
    /**
     * Intent extra "multiEpgEnabled": picks the multi-EPG layout, loads the whole guide and lets
     * the user step between its channels.
     */
    private boolean multiEpgEnabled;
    /**
     * Guide of all channels for multi-EPG mode; channelIndex is a position in guide.list.
     */
    private Guide guide;
    /**
     * Set by onPlaybackFinished just before the list plays the next item, so that onItemSelected
     * skips the wait for statistics once and then clears it.
     */
    private boolean skipBlockCheck = false;
    private LinearLayout mainContainer;
    private LinearLayout mediaInfoContainer;
    /**
     * Holds the player, cast screen or event placeholder; its background shows the thumbnail until
     * playUrl clears it.
     */
    private FixedAspectRatioFrameLayout mediaContainer;
    private ScrollView mediaInfoScrollView;
    /**
     * Download, cast and fullscreen row; showWebPlayer shows it only for archive and page media,
     * and playUrl hides it.
     */
    private LinearLayout additionalControls;
    private AppCompatImageButton fullscreenButton;

    // toolbar layout
    private Toolbar toolbar2;
    // navigation icon
    private ImageButton backButton;
    private AppCompatImageView actionBarImage;
    /**
     * Shared CastController instance; onDestroy detaches the player from it and drops the
     * reference.
     */
    private CastController castController;
    private MediaRouteButton mediaRouteButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatTextView errorText;
    /**
     * Lock drawn over the thumbnail when TVOD media is not owned by the user; a tap opens the
     * subscribe flow for mediaInfo.
     */
    private AppCompatImageView tvodLock;
    private ProgressBar progressBar;
    /**
     * Intent extra used only when neither media nor channel was passed: configureMedia fetches the
     * channel with this id.
     */
    private String channelId;
    private ProgramInfo programInfo;
    private Playlist playlist;
    /**
     * Navigation strip set in showPlaylistNavigation; showMediaContent refreshes it after adding
     * the info fragments.
     */
    private Refreshable playlistNavigationFragment;
    /**
     * Intent of the running lifecycle service; non-null from startLifecycleService until
     * stopLifecycleService.
     */
    private Intent lifecycleServiceIntent;
    private AppCompatImageButton infoButton;
    private AppCompatImageButton chatButton;
    private LinearLayout chatLayout;

    /**
     * Gate checked by onBackPressed: configureMedia and a playlist refresh clear it, and it is set
     * again once a player, lock or placeholder is shown, so back presses during a load are
     * ignored.
     */
    private boolean backEnabled;
    /**
     * Live flag passed to the streaming player and to the cast controller; each branch that starts
     * playback sets it first.
     */
    private boolean liveStream;

    /**
     * Intent extra "channel_name"; showGuide compares it with the ids, not the names, of the guide
     * entries to choose the first channel.
     */
    private String channelName;
    /**
     * Position of the current channel in guide.list; next, previous, the picker and playProgram
     * move it.
     */
    private int channelIndex = 0;
    /**
     * Media lists keyed by playlist id or channel id. Channel media, quiz and subchannel fragments
     * all use the root channel id, so the last one put replaces the others in the map.
     */
    private Map<String, MediaListFragment> fragments;

    //Permissions
    private String[] requiredPermissions = {
            android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.CAMERA
    };

    /**
     * True from an onPlaybackStarted that reports an ad until the next onPlaybackFinished, which
     * it routes to ad handling instead of advancing content.
     */
    private boolean adPlaying = false;
    private int permissionRequestCode = 1;
    /**
     * Resume position copied from mediaInfo.last_view_time when media is configured or a playlist
     * loads; startPlayer passes it to setStartPosition.
     */
    private int lastViewTime;
    /**
     * True while the signed link request from startChannelPlayback is outstanding; an unsuccessful
     * response then only clears it instead of closing the player.
     */
    private boolean signedLinkPending;
    /**
     * Set by onDownloadClick and forwarded to the player; onResume clears it on both sides.
     */
    private boolean downloadStarted = false;
    /**
     * Set only in switchToChannel when switching in landscape; once set, addFragment and
     * replaceFragment stop resetting the requested orientation to unspecified.
     */
    private boolean orientationLocked = false;


    /**
     * Cancels requests still running for the previous media, so a late response can't overwrite
     * the new state, then reconfigures for newMedia. If a cast session is running, the receiver is
     * pointed at the channel, or at the media when there is no channel, and asked for a new link.
     */
    private void switchMedia(GeneralMediaInfo newMedia) {
        HttpRequester.cancelAllRequests();

        this.mediaInfo = newMedia;

        configureMedia();

        if (castController.isSessionStarted()) {

            if (channel != null) {
                castController.setChannel(channel.channelInfo);
            } else {
                castController.setMedia(mediaInfo);
            }

            castController.requestLink();

        }
    }

    /**
     * Common exit path: cancels pending requests and hides the soft keyboard before finishing.
     * leaveAfterStatistics wraps it with setKeepRunningCalls so the statistics request it just
     * sent is kept.
     */
    private void closeActivity() {
        HttpRequester.cancelAllRequests();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        finish();
    }

    /**
     * Continuation of StatisticsManager.pause in onItemSelected; the canceled flag is not read, so
     * the selected media is switched to either way.
     */
    private void playMediaAfterAd(GeneralMediaInfo media, boolean canceled) {
        switchMedia(media);
    }


    /**
     * Records the player and, when statistics exist, resets them and binds them to this player and
     * to the current media, program, playlist and channel, so the next impression and progress
     * report refer to the right item.
     */
    private void attachPlayerFragment(PlayerCallbacks fragment) {
        // player fragment
        playerFragment = fragment;

        if (playbackStats != null) {
            playbackStats.reset();
            playbackStats.setPlayer(fragment);
            playbackStats.setMediaInfo(mediaInfo);
            playbackStats.setProgramInfo(programInfo);
            playbackStats.setPlaylist(playlist);

            // A failure reading the channel info is logged and not rethrown, so the player still
            // starts.
            if (channel != null)
                try {
                    playbackStats.setChannelInfo(channel.channelInfo);
                } catch (Exception e) {
                    EitvApplication.logMessage(getClass().getSimpleName(), "configureStatisticsManager -if (currentChannel != null) ");
                    EitvApplication.logException(e);
                }
        }
    }

    /**
     * Binds the ad statistics to the player and mediaInfo.advertisement and marks them active.
     * Requires adStats and mediaInfo to be non-null, which startPlayer checks before calling.
     */
    private void attachAdvertisement(PlayerCallbacks fragment) {
        adStats.reset();
        adStats.setPlayer(fragment);
        adStats.setAdvertisement(mediaInfo.advertisement);
        adStats.setProgramInfo(programInfo);
        adStats.setActive(true);
        adStats.setPlaylist(playlist);
    }

    /**
     * Media is bound in preference to a channel; with neither, or with no cast controller, nothing
     * is bound.
     */
    private void bindCastController(PlayerCallbacks fragment) {

        if (mediaInfo != null && castController != null) {

            castController.setMedia(mediaInfo);
            castController.setPlayer(fragment);
            castController.setLiveStream(liveStream);

        } else if (channel != null && castController != null) {

            castController.setChannel(channel.channelInfo);
            castController.setProgram(programInfo);
            // The event stream is enabled for casting only when the channel carries a directly
            // playable URL.
            castController.setEventStreamEnabled(hasPlayableStream(channel.channelInfo));
            castController.setPlayer(fragment);
            castController.setLiveStream(liveStream);

        }
    }

    /**
     * True in two cases: type "embed" with media type "m3u8" and a non-empty URL, or type "event"
     * with a non-empty URL. Example: "embed" with media type "mp4" returns false, and "event" with
     * any non-empty URL returns true.
     */
    private boolean hasPlayableStream(ChannelInfo channelInfo) {
        if (channelInfo.live_stream_type != null && channelInfo.live_stream_type.equals("embed")) {
            if (channelInfo.live_stream_media_type != null && channelInfo.live_stream_media_type.equals("m3u8")) {
                if (channelInfo.live_stream_media_url != null && !channelInfo.live_stream_media_url.isEmpty()) {
                    return true;
                }
            }
        }

        if (channelInfo.live_stream_type != null && channelInfo.live_stream_type.equals("event")) {
            if (channelInfo.live_stream_media_url != null && !channelInfo.live_stream_media_url.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when start < now < end, strictly on both sides. Any parse failure or missing field
     * is caught and gives false, which sends onResponse to the program replay path.
     */
    private boolean isProgramOnAir(Program program) {
        boolean onAir = false;
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            Date start = dateFormat.parse(program.info.start);
            Date end = dateFormat.parse(program.info.end);
            Calendar now = Calendar.getInstance();

            if (start.before(now.getTime()) && end.after(now.getTime())) {
                onAir = true;
            }
            return onAir;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Failure handler for every request sent with this activity as callback. Calls canceled by
     * cancelAllRequests are ignored, so switching media doesn't close the screen; any other
     * failure closes it.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();

        if (!call.isCanceled()) {
            closeActivity();
        }
    }

    /**
     * Dispatcher for the request chain; each body type has its own block. A GeneralMedia or
     * GeneralMediaInfo body is played, a Channel body asks for its guide, a ChannelGuide body
     * picks the program on air, a Program body plays live or as replay, a Playlist body adopts its
     * initial media, and a SignedLink body plays the returned URL.
     */
    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {

            if (response.body() instanceof GeneralMedia) {
                GeneralMedia media = (GeneralMedia) response.body();
                generalMedia = media;
                // The media info is taken from the server copy, so the TVOD flags read by
                // playCurrentMedia match the current user, and generalMedia carries the parental
                // permission flag.
                mediaInfo = generalMedia.info;

                setLoading(false);
                showMediaContent(media);
                playCurrentMedia();
            }

            if (response.body() instanceof Channel) {
                channel = (Channel) response.body();

                showChannelInfo();

                // The guide response continues the chain at the ChannelGuide branch below, which
                // chooses the program on air.
                HttpRequester.requestChannelGuide(this, channel.channelInfo.id, "");

            }

            if (response.body() instanceof Guide) {
                Guide guide = (Guide) response.body();
                // Cached in the application so a later configureMedia in multi-EPG mode can show
                // it without a request.
                EitvApplication.getApplicationInstance().setGuide(guide);

                showGuide(guide);
            }

            if (response.body() instanceof ChannelGuide) {
                ChannelGuide guide = (ChannelGuide) response.body();
                Date current = new Date();

                // Cleared so that only a program whose window contains the present moment survives
                // the loop; when windows overlap, the last match in the list wins.
                programInfo = null;
                for (ProgramInfo programInfo1 : guide.programs) {

                    try {
                        // An unparseable entry is skipped; the remaining programs are still
                        // checked.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                        Date start = dateFormat.parse(programInfo1.start);
                        Date end = dateFormat.parse(programInfo1.end);

                        if (start.before(current) && end.after(current)) {
                            programInfo = programInfo1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // No program on air: in single-channel mode the EPG is shown with the channel
                // guide, and the live stream starts.
                if (programInfo == null) {

                    if (!multiEpgEnabled) {
                        showEpgFragment(guide);
                    }

                    // no program on air - start the live stream if available
                    startChannelPlayback();

                    setLoading(false);
                } else {
                    // The program's details come back through the Program branch below, which
                    // decides between live and replay.
                    HttpRequester.requestProgram(this, programInfo.channel_id, programInfo.id, 1);
                }
            }

            if (response.body() instanceof Program) {
                Program program = (Program) response.body();
                programInfo = program.info;

                // Program content fragments are built in single-channel mode or as a component; in
                // multi-EPG mode the grid already shows the programs.
                if (!multiEpgEnabled || component) {
                    loadChannelContent(program);
                }

                // A program on air plays the live stream; a past or future program plays the
                // replay URL built by playChannelProgram.
                if (isProgramOnAir(program)) {
                    startChannelPlayback();
                } else {
                    playChannelProgram();
                }

                setLoading(false);
            }

            if (response.body() instanceof QuizMedia) {
                QuizMedia quizMedia = (QuizMedia) response.body();
                // The quiz is treated as the current media so later code can read its collection
                // and id.
                mediaInfo = quizMedia.quiz;

                GeneralMedia generalMedia = new GeneralMedia();
                generalMedia.info = quizMedia.quiz;

                showMediaContent(generalMedia);

                // The quiz page is loaded in the web player, and openQuiz is also called with the
                // same quiz id.
                showWebPlayer(HttpRequester.getDefaultWebViewPlayUrl(mediaInfo.collection, mediaInfo.id));

                openQuiz(instance, user, quizMedia.quiz.id, null, null, false);

                setLoading(false);
            }

            if (response.body() instanceof GeneralMediaInfo) {
                mediaInfo = (GeneralMediaInfo) response.body();
                playCurrentMedia();

                setLoading(false);
            }

            if (response.body() instanceof Playlist) {
                playlist = (Playlist) response.body();

                // Blocked entries are marked before anything reads the playlist, so the navigation
                // views and isNextMediaBlocked see the user's current access.
                playlist.markBlockedMedias();

                mediaInfo = playlist.initial_media;

                if (mediaInfo != null) {

                    // Only video and audio entries are played straight from the playlist response;
                    // other types go back through configureMedia, which fetches them on their own.
                    if (mediaInfo.type.equals("video") || mediaInfo.type.equals("audio")) {

                        // setup -> main media info
                        generalMedia = playlist.getGeneralMedia();
                        // The resume position comes from the playlist copy of the media, which
                        // startPlayer then passes to the player.
                        lastViewTime = mediaInfo.last_view_time;

                        setLoading(false);

                        // setup main tabs -> info and comments
                        showMediaContent(generalMedia);

                        playCurrentMedia();
                    } else {
                        configureMedia();
                    }
                } else {
                    // A playlist without an initial media has nothing to play, so the screen
                    // closes.
                    closeActivity();
                }
            }

            if (response.body() instanceof SignedLink) {
                // The signed link has arrived, so an unsuccessful response after this one closes
                // the screen again.
                signedLinkPending = false;
                SignedLink signedLink = (SignedLink) response.body();

                // play signed link here
                if (mediaInfo != null) {
                    // Media is played in preference to a channel; among media only events are
                    // live, and realtime media opens the URL in the web player instead of the
                    // streaming player.
                    liveStream = mediaInfo.type.equals("event");

                    if (!mediaInfo.realtime) {
                        playUrl(signedLink.url, mediaInfo.thumb_url, mediaInfo.formats);
                    } else {
                        showWebPlayer(signedLink.url);
                    }
                } else if (channel != null) {
                    liveStream = channel.channelInfo.live_linear;
                    if (channel.channelInfo.live_stream_type != null) {

                        // Embed channels stream the link only when it contains "m3u8"; otherwise
                        // the channel's web player page opens. Every other channel type streams
                        // the link as is.
                        if (channel.channelInfo.live_stream_type.equals("embed")) {
                            if (signedLink.url.contains("m3u8")) {
                                playUrl(signedLink.url, channel.channelInfo.thumb_url, null);
                            } else
                                showWebPlayer(HttpRequester.getDefaultWebViewPlayUrl(channel.channelInfo.collection, channel.channelInfo.id));

                        } else {
                            playUrl(signedLink.url, channel.channelInfo.thumb_url, null);
                        }
                    } else {
                        playUrl(signedLink.url, channel.channelInfo.thumb_url, null);
                    }
                }
            }
        } else {

            // the request failed: leave the player unless a signed link was pending
            if (signedLinkPending) {
                signedLinkPending = false;
            } else {
                closeActivity();
            }
        }
    }

    /**
     * Adds rather than replaces, so repeated calls stack fragments in the container; callers clear
     * it first with removeExtraFragments. The tag is the class name, and a failed commit, such as
     * one after state was saved, is printed and swallowed.
     */
    private void addFragment(int container, Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().add(container, fragment, fragment.getClass().getName()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!orientationLocked) {
            // Unless locked by a channel switch in landscape, the orientation follows the device
            // again after each fragment change.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Adds with an explicit tag and leaves orientation alone; used for fragments found again later
     * by tag, such as "playlistmediasnavigation" and "epgFragment".
     */
    private void commitFragment(int container, Fragment fragment, String tag) {
        try {
            getSupportFragmentManager().beginTransaction().add(container, fragment, tag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the container's content, then resets orientation and sets up the cast button for
     * the new content, using the same swallowed-exception commit as addFragment.
     */
    private void replaceFragment(int container, Fragment fragment, String tag) {
        try {
            getSupportFragmentManager().beginTransaction().replace(container, fragment, tag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Enables all sensors and change the orientation depending the user device orientation
        if (!orientationLocked) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Chromecast button
        if (!(fragment instanceof CastFragment)) {
            // Media eligibility is checked first, and offline media never gets the button; a
            // channel only needs canEnableChromecast. Otherwise the route button is hidden.
            if (mediaInfo != null && mediaInfo.canEnableChromecast() && !offline) {
                setupChromecastButton();
            } else if (channel != null && channel.channelInfo.canEnableChromecast()) {
                setupChromecastButton();
            } else {
                mediaRouteButton = findViewById(R.id.media_route_button);
                if (mediaRouteButton != null) {
                    mediaRouteButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Removes the first PlayerCallbacks fragment found; commitAllowingStateLoss lets this run
     * after the state was saved. The TVOD lock is hidden in every case, so a new player isn't
     * covered.
     */
    private void removePlayerFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof PlayerCallbacks) {
                    transaction.remove(fragment);

                    // The player reference is dropped only when a player fragment was found and
                    // removed.
                    playerFragment = null;
                    break;
                }
            }

            transaction.commitAllowingStateLoss();
        }

        tvodLock.setVisibility(View.GONE);
    }

    /**
     * Removes info, donation, comments, chat and placeholder fragments, but keeps the player, the
     * playlist navigation, the related list and both EPG fragments. The fragments map keeps its
     * entries, so cached list fragments can be reused.
     */
    private void removeExtraFragments() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (!(fragment instanceof PlayerCallbacks) && !(fragment instanceof RelatedMediaFragment)
                        && !(fragment instanceof MediaNavigationFragment) &&
                        !(fragment instanceof EpgFragment) && !(fragment instanceof MultiEpgFragment)
                ) {
                    transaction.remove(fragment);
                }
            }

            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * For non-quiz media with statistics, pause is reported first and leaving waits for
     * leaveAfterStatistics; otherwise the screen closes at once. finish only requests the close,
     * so the fragment removal after it still runs on this activity.
     */
    private void handleBackNavigation() {

        if (playbackStats != null && mediaInfo != null && !mediaInfo.type.equals("quiz")) {
            playbackStats.pause((canceled) -> leaveAfterStatistics(canceled));
        } else {
            closeActivity();

            // remove all fragments
            clearFragments();

            // Remove all player fragments
            removePlayerFragment();

            // Remove the other fragments
            removeExtraFragments();
        }
    }

    // Called by StatisticsManager once the statistics were handled
    private void leaveAfterStatistics(boolean canceled) {
        // The canceled flag is not read; the statistics are reset and the screen closes either
        // way.
        playbackStats.reset();

        // the statistics just sent go on while the player closes
        HttpRequester.setKeepRunningCalls(true);
        closeActivity();
        HttpRequester.setKeepRunningCalls(false);

        // remove all fragments
        clearFragments();

        // Remove all player fragments
        removePlayerFragment();

        // Remove the other fragments
        removeExtraFragments();
    }

    /**
     * Continuation of adStats.finish2; once adStats is null, the next startPlayer builds a fresh
     * manager for its ad.
     */
    private void hideAdvertisement(boolean canceled) {
        adStats.reset();
        adStats = null;
    }

    /**
     * Rebuilds the info area below the player. The calls run in display order: playlist header,
     * media info, donation, navigation, then comments, which are added only while isConfigLoaded
     * returns false.
     */
    private void showMediaContent(GeneralMedia generalMedia) {

        // clear the current fragments
        removeExtraFragments();

        // play content info
        showPlaylistInfo();

        // general info (description, download, watch later and like/dislike tags)
        showMediaInfoFragment(generalMedia);

        //donation fragment
        showDonationFragment(generalMedia);

        // playlist information
        showPlaylistNavigation(generalMedia);

        if (!EitvApplication.getApplicationInstance().isConfigLoaded()) {
            // comments fragment
            showCommentsFragment(generalMedia);
        }

        if (mediaInfoScrollView != null) {
            // Fragment commits are applied asynchronously, so the scroll to the top runs 300 ms
            // later, after the new fragments have had time to lay out.
            mediaInfoScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaInfoScrollView.smoothScrollTo(0, 0);
                }
            }, 300);
        }

        if (playlistNavigationFragment != null) {
            playlistNavigationFragment.refresh();
        }
    }

    /**
     * Pull-to-refresh for media: fetches the media again with a private callback that only
     * rebuilds the info fragments, so playback is not restarted. Loading ends whatever the
     * outcome.
     */
    private void requestMediaDetails() {
        boolean requestTVOD = EitvApplication.instanceInfo.tvod_enabled;
        boolean requestDonations = EitvApplication.instanceInfo.donation_enabled;

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                setLoading(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    if (response.body() instanceof GeneralMedia) {
                        GeneralMedia media = (GeneralMedia) response.body();
                        showMediaContent(media);
                    }
                }

                setLoading(false);
            }
        };

        HttpRequester.requestMedia(callback, mediaInfo.collection, mediaInfo.id, 1, requestTVOD, requestDonations);
    }

    /**
     * Pull-to-refresh for a program, rebuilding channel content without touching the player;
     * onRefresh calls it only when programInfo is set.
     */
    private void requestProgramDetails() {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                setLoading(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {

                    if (response.body() instanceof Program) {
                        Program program = (Program) response.body();
                        loadChannelContent(program);
                    }
                }

                setLoading(false);
            }
        };

        HttpRequester.requestProgram(callback, programInfo.channel_id, programInfo.id, 1);
    }

    /**
     * Used after an external activity returns: fetches the playlist again and merges only
     * unblocked_media into the current one. If the next item is now allowed, both playlist views
     * are refreshed at 100 percent; back is enabled again in both outcomes.
     */
    private void refreshPlaylist() {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                setLoading(false);
                backEnabled = true;
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {

                    // refresh fragments
                    if (response.body() instanceof Playlist) {
                        Playlist temp = (Playlist) response.body();

                        playlist.unblocked_media = temp.unblocked_media;
                        Log.d("markBlockedMedias", String.valueOf(playlist.unblocked_media));
                        playlist.markBlockedMedias();

                        // check if the next media will be blocked or allowed
                        if (!playlist.isNextMediaBlocked(mediaInfo.id, mediaInfo.collection)) {

                            // The related list is cached under the playlist id by
                            // showPlaylistNavigation; the navigation strip is looked up by its
                            // fixed tag.
                            RelatedMediaFragment relatedMediaFragment = (RelatedMediaFragment) fragments.get(playlist.playlistInfo.id);
                            if (relatedMediaFragment != null) {
                                relatedMediaFragment.setPlaylist(playlist);
                                relatedMediaFragment.setViewPercent(100);
                            }

                            MediaNavigationFragment relatedMediaFragment2 = (MediaNavigationFragment) findFragmentByTag("playlistmediasnavigation");
                            if (relatedMediaFragment2 != null) {
                                relatedMediaFragment2.setPlaylist(playlist);
                                relatedMediaFragment2.setViewPercent(100);
                            }
                        }
                    }
                }

                setLoading(false);
                backEnabled = true;
            }
        };

        HttpRequester.requestPlaylistMedia(callback, playlist.playlistInfo.id, mediaInfo.collection, mediaInfo.id);
    }

    /**
     * Parental check dialog; this activity is passed as its listener, which receives
     * onParentalUnblocked.
     */
    private void showChannelNameDialog(String channelName) {
        ChannelNameDialog dialog = new ChannelNameDialog(this, instance, channelName, this, false);
        dialog.setInstance(instance);

        dialog.show();
    }

    /**
     * Decides how the current media plays, in this order: parental restriction (only while
     * autoStart is true), TVOD lock, then the media type. Example: a video with tvod_enabled true
     * and tvod_user false shows the lock and starts nothing.
     */
    private void playCurrentMedia() {

        if (mediaInfo == null) {
            return;
        }

        EitvApplication.logMessage(getClass().getSimpleName(), "playCurrentMedia - " + mediaInfo.type + " - " + mediaInfo.id);

        if (isParentallyRestricted() && autoStart) {

            // ask for channel name
            if (channel != null) {
                showChannelNameDialog(channel.channelInfo.name);
            } else if (mediaInfo != null) {
                showChannelNameDialog(mediaInfo.name);
            }

            // With generalMedia cleared, the next isParentallyRestricted call checks the channel
            // instead, or returns false when there is none.
            generalMedia = null;
        } else if (mediaInfo.tvod_enabled && !mediaInfo.tvod_user) {
            showTvodLock();
        } else {

            // load video url
            switch (mediaInfo.type) {
                // Audio and video use the same HLS URL; startPlayer marks audio as audio-only.
                case "audio": {
                    String url = HttpRequester.getDefaultHlsPlayUrl(mediaInfo.collection, mediaInfo.id);
                    playUrl(url, mediaInfo.thumb_url, mediaInfo.formats);
                    break;
                }
                case "video": {
                    String url = HttpRequester.getDefaultHlsPlayUrl(mediaInfo.collection, mediaInfo.id);
                    playUrl(url, mediaInfo.thumb_url, mediaInfo.formats);
                    break;
                }
                case "page": {
                    String url = HttpRequester.getDefaultWebViewPlayUrl(mediaInfo.collection, mediaInfo.id);
                    showWebPlayer(url);
                    break;
                }
                // Event states: terminated shows the ended placeholder; published plays realtime
                // events in the web player and streaming or permanent events over HLS, with a
                // paused placeholder otherwise; unpublished permanent events show a placeholder
                // with chat; any other event shows a placeholder, dated when its start is in the
                // future.
                case "event": {
                    try {
                        // load the event
                        if (mediaInfo.terminated) {
                            showEventPlaceholder(true, null);

                            if (mediaInfo.chat_perm && chatLayout != null) {
                                showChatFragment(mediaInfo);
                                chatLayout.setVisibility(View.VISIBLE);
                                infoButton.setVisibility(View.VISIBLE);
                                chatButton.setVisibility(View.VISIBLE);
                            }
                        } else if (mediaInfo.published) {
                            if (mediaInfo.realtime) {
                                // The permission request doesn't block; the web player is shown
                                // right away either way.
                                if (!hasPermissions(this, requiredPermissions)) {
                                    ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
                                }

                                // this should be called only in realtime events.
                                String url = HttpRequester.getDefaultWebViewPlayUrl(mediaInfo.collection, mediaInfo.id);
                                showWebPlayer(url);

                                if (mediaInfo.chat_perm && chatLayout != null) {
                                    showChatFragment(mediaInfo);
                                    chatLayout.setVisibility(View.VISIBLE);
                                    infoButton.setVisibility(View.VISIBLE);
                                    chatButton.setVisibility(View.VISIBLE);
                                }
                            }

                            if (mediaInfo.streaming) {
                                if (!mediaInfo.realtime) {
                                    String url = HttpRequester.getDefaultHlsPlayUrl(mediaInfo.collection, mediaInfo.id);
                                    liveStream = true;
                                    playUrl(url, mediaInfo.thumb_url, mediaInfo.formats);
                                } else {
                                    if (!hasPermissions(this, requiredPermissions)) {
                                        ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
                                    }

                                    // this should be called only in realtime events.
                                    String url = HttpRequester.getDefaultWebViewPlayUrl(mediaInfo.collection, mediaInfo.id);
                                    showWebPlayer(url);
                                }

                                if (mediaInfo.chat_perm && chatLayout != null) {
                                    showChatFragment(mediaInfo);
                                    chatLayout.setVisibility(View.VISIBLE);
                                    infoButton.setVisibility(View.VISIBLE);
                                    chatButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Non-streaming realtime events were already opened above;
                                // non-realtime ones play HLS only when permanent.
                                if (!mediaInfo.realtime) {
                                    if (mediaInfo.permanent) {
                                        // this is a permanent event, play the HLS stream
                                        String url = HttpRequester.getDefaultHlsPlayUrl(mediaInfo.collection, mediaInfo.id);
                                        liveStream = true;
                                        playUrl(url, mediaInfo.thumb_url, mediaInfo.formats);
                                    } else {
                                        // this event is paused / stopped. Display a placeholder.
                                        showEventPlaceholder(false, null);
                                    }

                                    if (mediaInfo.chat_perm && chatLayout != null) {
                                        showChatFragment(mediaInfo);
                                        chatLayout.setVisibility(View.VISIBLE);
                                        infoButton.setVisibility(View.VISIBLE);
                                        chatButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else if (mediaInfo.permanent) {
                            // this event is disabled. Display a placeholder.
                            showEventPlaceholder(false, null);

                            if (chatLayout != null) {
                                showChatFragment(mediaInfo);
                                chatLayout.setVisibility(View.VISIBLE);
                                infoButton.setVisibility(View.VISIBLE);
                                chatButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // this event is disabled because it hasn't started. Display a placeholder.
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                            // A start time that fails to parse falls into the ParseException
                            // handler below, which closes the screen.
                            Date start = dateFormat.parse(mediaInfo.start);

                            // A start in the future passes the date to the placeholder; a start
                            // already passed shows it without one.
                            if (start.getTime() > System.currentTimeMillis()) {
                                showEventPlaceholder(false, start);
                            } else {
                                showEventPlaceholder(false, null);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();

                        closeActivity();
                    }
                    break;
                }
                case "embed": {
                    // && binds tighter than ||, so this reads as media type "m3u8" or URL
                    // containing "m3u8". Example: media type "mp4" with a URL ending in
                    // "index.m3u8" still streams the URL directly.
                    if (mediaInfo.media_type != null && mediaInfo.media_type.equals("m3u8") || mediaInfo.url.contains("m3u8")) {
                        playUrl(mediaInfo.url, mediaInfo.thumb_url, mediaInfo.formats);
                    } else {
                        String url = HttpRequester.getDefaultWebViewPlayUrl(mediaInfo.collection, mediaInfo.id);
                        showWebPlayer(url);
                    }
                    break;
                }
                case "archive":
                    String url;
                    // Inside a playlist the archive is opened through the playlist-scoped URL,
                    // which carries the playlist id.
                    if (playlist != null) {
                        url = HttpRequester.getDefaultWebViewPlaylistArchivePlayUrl(playlist.playlistInfo.id, mediaInfo.collection, mediaInfo.id);
                    } else {
                        url = HttpRequester.getDefaultWebViewArchivePlayUrl(mediaInfo.collection, mediaInfo.id);
                    }
                    showWebPlayer(url);
                    break;
                // Any other type can't be played here and closes the screen.
                default:
                    closeActivity();

                    break;
            }
        }
    }

    /**
     * Checks generalMedia first, then the channel; true when the one checked has
     * user_parental_permission false, and false when neither is set.
     */
    private boolean isParentallyRestricted() {
        if (generalMedia != null) {
            if (!generalMedia.user_parental_permission) {
                return true;
            }
        } else if (channel != null) {
            if (!channel.user_parental_permission) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the web player for url and wires it to the EPG in multi-EPG mode. Statistics and
     * casting are bound only online. The additional controls show only for archive and page media,
     * and are hidden for embed channels.
     */
    private void showWebPlayer(String url) {
        WebPlayerFragment webPlayerFragment = new WebPlayerFragment();
        webPlayerFragment.setUrl(url);
        webPlayerFragment.setInstance(instance);
        webPlayerFragment.setWebCallback(this);

        if (multiEpgEnabled) {
            webPlayerFragment.setEpgClickListener(this);
            webPlayerFragment.setEpgGuide(guide);
            webPlayerFragment.setEpgIndex(channelIndex);
        }

        // added this to enable controls
        webPlayerFragment.setPlaybackController(this);

        // Without media this reads channel.channelInfo, so the caller must have a channel set.
        if (mediaInfo != null) {
            if (mediaInfo.type.equals("archive") || mediaInfo.type.equals("page")) {
                additionalControls.setVisibility(View.VISIBLE);
            } else {
                additionalControls.setVisibility(View.GONE);
            }
        } else if (channel.channelInfo.type.equals("embed")) {
            // disable download, cast and fullscreen buttons for embedded channel streams
            additionalControls.setVisibility(View.GONE);
        }

        if (!offline) {
            // to send statistics
            attachPlayerFragment(webPlayerFragment);
            // bind cast controller to webPlayer
            bindCastController(webPlayerFragment);
        }
        // Later configurations ask for the parental check again after any web playback.
        autoStart = true;

        replaceFragment(mediaContainer.getId(), webPlayerFragment, webPlayerFragment.getFragmentTag());
        // Content is on screen, so back navigation is allowed from here.
        backEnabled = true;

        if (playlist != null) {

            // The related list for the playlist is marked as fully viewed (100) once web content
            // opens.
            MediaListFragment listFragment = fragments.get(playlist.playlistInfo.id);
            if (listFragment instanceof RelatedMediaFragment) {
                ((RelatedMediaFragment) listFragment).setViewPercent(100);
            }
        }
    }

    /**
     * Builds the streaming player for url. For a force_list playlist the start is deferred until a
     * fresh playlist decides whether the time bar shows; without a playlist the bar shows for
     * non-live content. An exception anywhere is printed and nothing plays.
     */
    private void playUrl(String url, String posterUrl, List<String> audioTracks) {
        try {
            // Clears the thumbnail set by loadBackground or the TVOD lock so it doesn't show
            // behind the video.
            mediaContainer.setBackground(null);

            StreamingFragment streamingFragment = new StreamingFragment();
            streamingFragment.setStreamUrl(url);
            streamingFragment.setArtworkPath(posterUrl);
            streamingFragment.setLive(liveStream);
            streamingFragment.setUseRawUrl(hlsStream);
            streamingFragment.setInstance(instance);
            streamingFragment.setUser(user);
            streamingFragment.setAudioTracks(audioTracks);
            streamingFragment.setOffline(offline); // offline

            if (mediaInfo != null) {
                streamingFragment.setMediaCount(mediaInfo.num_audios);
                streamingFragment.setAdvertisement(mediaInfo.advertisement);
            }

            // player listener
            streamingFragment.setMediaListener(this);

            // Multi-EPG players get the guide, the channel position and the current orientation
            // for their own channel controls.
            if (multiEpgEnabled) {
                streamingFragment.setGuide(guide);
                streamingFragment.setEpgIndex(channelIndex);
                streamingFragment.applyOrientation(orientation2, originalUiFlags);
            }

            if (EitvApplication.instanceInfo.player_progress) {
                streamingFragment.setResumeOnStart(true);
            }

            if (mediaInfo != null) {
                streamingFragment.setSphericalVideo(mediaInfo.vr360);
            }

            boolean useDrm = false;
            // DRM channels: the encrypted live_stream_panaccess field is decrypted with AesCrypto
            // into JSON, parsed with Gson, and its serviceId becomes the integer stream id. A
            // non-numeric id throws into the catch below and nothing plays.
            if (channel != null && channel.channelInfo.live_stream_panaccess != null && !channel.channelInfo.live_stream_panaccess.isEmpty()) {
                useDrm = true;
                String panaccess = AesCrypto.decrypt(channel.channelInfo.live_stream_panaccess);
                PanaccessChannel panaccessChannel = new Gson().fromJson(panaccess, PanaccessChannel.class);
                streamingFragment.setUseDrm(useDrm);
                streamingFragment.setStreamId(Integer.parseInt(panaccessChannel.serviceId));
            }

            autoStart = true;

            // hide the additional controls
            additionalControls.setVisibility(View.GONE);

            // A playlist without force_list makes no setShowTimeBar call, so the fragment keeps
            // its default.
            if (playlist != null) { // Video and Audio

                if (playlist.playlistInfo.force_list) {
                    Callback callback = new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // If the playlist request fails, the player still starts, just without
                            // an updated time bar decision.
                            startPlayer(streamingFragment);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.body() instanceof Playlist) {
                                Playlist temp = (Playlist) response.body();

                                // onDestroy sets playlist to null, so a response after the screen
                                // closed changes nothing in it.
                                if (playlist != null) {

                                    playlist.unblocked_media = temp.unblocked_media;
                                    playlist.view_percent = temp.view_percent;
                                    playlist.markBlockedMedias();

                                    // The time bar shows once the user's view percent reaches the
                                    // playlist threshold. Example: 40 against 80 hides it, and 80
                                    // against 80 shows it.
                                    streamingFragment.setShowTimeBar(playlist.view_percent >= playlist.playlistInfo.view_percent);
                                }
                            }

                            startPlayer(streamingFragment);
                        }
                    };

                    HttpRequester.requestPlaylistMedia(callback, playlist.playlistInfo.id, mediaInfo.collection, mediaInfo.id);
                    // The callback above calls startPlayer, so this path must not start it a
                    // second time.
                    return; // the player is started by the callback
                }
            } else {
                streamingFragment.setShowTimeBar(!liveStream);
            }

            startPlayer(streamingFragment);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes the player setup and shows it. eventId is the media id for events, "" for other
     * typed media, and null for channels or media without a type. Online, it also sets up main and
     * ad statistics before replacing the container.
     */
    private void startPlayer(StreamingFragment streamingFragment) {
        String eventId;
        if (mediaInfo != null) {
            if (mediaInfo.type != null) {
                eventId = mediaInfo.type.equals("event") ? mediaInfo.id : "";
                streamingFragment.setMediaId(mediaInfo.id);
                streamingFragment.setTitle(mediaInfo.name);
                streamingFragment.setCollection(mediaInfo.collection);

                // resume from the last viewed position
                if (mediaInfo.duration_in_seconds != null && EitvApplication.instanceInfo.player_progress) {
                    streamingFragment.setResumeOnStart(true);
                    if (mediaInfo.last_view_time < Integer.parseInt(mediaInfo.duration_in_seconds)) {
                        streamingFragment.setStartPosition(lastViewTime);
                    }
                }

                streamingFragment.setAudioOnly(mediaInfo.type.equals("audio"));
            } else {
                eventId = null;
            }
        } else {
            if (channel != null) {
                streamingFragment.setChannelId(channel.channelInfo.id);
                streamingFragment.setTitle(channel.channelInfo.name);
            }
            eventId = null;
        }

        streamingFragment.setEventData(this, eventId, user);
        streamingFragment.setPlaybackListener(this);

        // Online only: the impression is reported for the main content. An internal ad gets its
        // own statistics and impression, an external ad only flags the main statistics, and no ad
        // drops any leftover ad statistics.
        if (!offline) {
            if (playbackStats != null) {
                attachPlayerFragment(streamingFragment);
                bindCastController(streamingFragment);
                playbackStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_IMPRESSION);
            }

            Advertisement advertisement;
            if (mediaInfo != null && (advertisement = mediaInfo.advertisement) != null) {
                if (advertisement.ad_inventory_type.equals("internal")) {
                    if (adStats == null) {
                        adStats = new StatisticsManager();
                    }
                    attachAdvertisement(streamingFragment);
                    adStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_IMPRESSION);
                } else {
                    if (adStats != null) {
                        adStats.reset();
                        adStats = null;
                    }
                    if (playbackStats != null) {
                        playbackStats.setExternalAdvertisement(true);
                    }
                }
            } else {
                if (adStats != null) {
                    adStats.reset();
                    adStats = null;
                }
            }
        }

        // The player replaces whatever was in the container; back is allowed and the info area is
        // shown.
        replaceFragment(mediaContainer.getId(), streamingFragment, streamingFragment.getFragmentTag());
        backEnabled = true;
        mediaInfoContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Colors from the instance info tint the player chrome. The accent and white defaults are
     * replaced, and the header, body and lock colors applied, only when an instance exists and
     * ViewStyler.hasCustomColors returns true. Color.parseColor throws IllegalArgumentException on
     * a malformed color string.
     */
    private void applyTheme() {
        int headerBackgroundColor = Color.parseColor(EitvApplication.instanceInfo.color_header_bg);
        int headerTextColor = Color.parseColor(EitvApplication.instanceInfo.color_header_font);
        int backgroundColor = Color.parseColor(EitvApplication.instanceInfo.color_body_bg);

        int primaryBackground = Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);
        int primaryFontColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_font);
        int primaryColorWhite = getResources().getColor(R.color.white);
        int primaryColorAccent = getResources().getColor(R.color.colorAccent);

        if (instance != null && ViewStyler.hasCustomColors()) {
            primaryColorAccent = primaryBackground;
            primaryColorWhite = primaryFontColor;
        }

        // fullscreen button color
        fullscreenButton.setColorFilter(primaryColorWhite, PorterDuff.Mode.SRC_ATOP);
        fullscreenButton.getBackground().setColorFilter(primaryColorAccent, PorterDuff.Mode.SRC_ATOP);

        // background
        if (multiEpgLayout != null) {
            multiEpgLayout.setBackgroundColor(backgroundColor);
        }

        if (instance != null && ViewStyler.hasCustomColors()) {
            toolbar2.setBackgroundColor(headerBackgroundColor);
            backButton.setColorFilter(headerTextColor, PorterDuff.Mode.SRC_ATOP);

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setBackgroundColor(backgroundColor);
            }

            if (chatLayout != null) {
                chatLayout.setBackgroundColor(backgroundColor);
            }

            tvodLock.setBackgroundColor(primaryBackground);
            tvodLock.setColorFilter(primaryFontColor, PorterDuff.Mode.SRC_ATOP);

            progressBar.getIndeterminateDrawable().setColorFilter(primaryBackground, PorterDuff.Mode.MULTIPLY);

            // The info and chat buttons exist only in the single-channel layout, because onCreate
            // looks them up only there.
            if (!multiEpgEnabled) {
                infoButton.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
                chatButton.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
                infoButton.getDrawable().setColorFilter(primaryBackground, PorterDuff.Mode.MULTIPLY);
                chatButton.getDrawable().setColorFilter(primaryBackground, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Replaces the player with the purchase lock over the media thumbnail; back stays available so
     * the user can leave without paying.
     */
    private void showTvodLock() {
        removePlayerFragment();
        tvodLock.setVisibility(View.VISIBLE);

        // show the media thumbnail behind the lock
        ImageLoadListener listener = new ImageLoadListener() {
            @Override
            public void onImageLoaded(Object resource, com.bumptech.glide.load.DataSource source) {
                super.onImageLoaded(resource, source);
                if (resource instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) resource;
                    if (mediaContainer != null) {
                        mediaContainer.setBackground(new BitmapDrawable(getResources(), bitmap));
                    }
                }
            }
        };
        ImageLoader.load(getApplicationContext(), mediaInfo.thumb_url, listener);
        backEnabled = true;
    }

    /**
     * Thumbnail shown in the player area while content loads; playUrl removes it.
     */
    private void loadBackground(String imageUrl) {
        ImageLoader.load(this, imageUrl, new ImageLoadListener() {
            @Override
            public void onImageLoaded(Object resource, com.bumptech.glide.load.DataSource source) {
                super.onImageLoaded(resource, source);
                if (resource instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) resource;
                    mediaContainer.setBackground(new BitmapDrawable(getResources(), bitmap));
                }
            }
        });
    }

    /**
     * Refresh is disabled while loading so a pull can't start a second load; onItemSelected treats
     * isRefreshing as its busy flag.
     */
    public void setLoading(boolean loading) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(!loading);
            swipeRefreshLayout.setRefreshing(loading);
        }
    }

    /**
     * SHOWS
     **/

    private void showProgramInfo(Program program) {
        // Program details are committed under the tag "programInfoFragment".
        MediaInfoFragment mediaInfoFragment = new MediaInfoFragment();
        mediaInfoFragment.setInstance(instance);
        mediaInfoFragment.setUser(user);
        mediaInfoFragment.setProgram(program);
        mediaInfoFragment.setCallback(this);

        commitFragment(R.id.eitv_player_media_info_container, mediaInfoFragment, "programInfoFragment");
    }

    private void showMediaInfoFragment(GeneralMedia generalMedia) {
        MediaInfoFragment mediaInfoFragment = new MediaInfoFragment();
        mediaInfoFragment.setUser(user);
        mediaInfoFragment.setMediaInfo(generalMedia);
        // Watch later is offered only outside a playlist.
        mediaInfoFragment.setWatchLaterEnabled(playlist == null);
        mediaInfoFragment.setCallback(this);
        mediaInfoFragment.setLikeListener(this);

        addFragment(R.id.eitv_player_media_info_container, mediaInfoFragment);
    }

    private void showDonationFragment(GeneralMedia generalMedia) {
        // Shown only when both the instance and the media enable donations.
        if (EitvApplication.instanceInfo.donation_enabled && generalMedia.info.donation_enabled) {
            DonationFragment donationFragment = new DonationFragment();
            donationFragment.setInstance(instance);
            donationFragment.setMediaInfo(generalMedia.info);

            addFragment(R.id.eitv_player_media_info_container, donationFragment);
        }
    }

    private void showPlaylistInfo() {

        // Header for the playlist: its name, collection, media count and descriptions.
        if (playlist != null) {
            // show playlist information
            TopInfoFragment topInfoFragment = new TopInfoFragment();
            topInfoFragment.setInstance(instance);
            topInfoFragment.setItem(new TopInfoItem(playlist.playlistInfo.name, playlist.playlistInfo.collection, playlist.playlistInfo.num_media, playlist.playlistInfo.description, playlist.playlistInfo.html_description, playlist.playlistInfo.properties));
            topInfoFragment.setListener(this);

            addFragment(R.id.eitv_player_media_info_container, topInfoFragment);
        }
    }

    private void showPlaylistNavigation(GeneralMedia generalMedia) {

        // CHECK IF PLAYLIST IS ENABLED
        if (playlist != null) {

            // add next medias fragment (Playlist media)
            MediaNavigationFragment navigationListFragment = (MediaNavigationFragment) findFragmentByTag("playlistmediasnavigation");

            // The strip is created once and then reused through its tag, getting the new playlist
            // and current media on each call.
            if (navigationListFragment == null) {
                navigationListFragment = new MediaNavigationFragment();
                navigationListFragment.setNavigationCallback(this);
                commitFragment(R.id.eitv_player_next_medias_container, navigationListFragment, "playlistmediasnavigation");
            }

            navigationListFragment.setPlaylist(playlist);
            navigationListFragment.setCurrentMedia(generalMedia.info);
            // the media's info is shown: the strip takes clicks again
            navigationListFragment.onMediaInfoCreated();
            playlistNavigationFragment = navigationListFragment;

            RelatedMediaFragment relatedMediaFragment = null;
            MediaListFragment listFragment = null;
            // The related list is created once per playlist id and cached in fragments; while
            // fragments is null, after onDestroy, no list is created.
            if (fragments != null) {
                listFragment = fragments.get(playlist.playlistInfo.id);
            }

            if (listFragment == null && fragments != null) {

                relatedMediaFragment = new RelatedMediaFragment();
                relatedMediaFragment.setSelectionListener(this);
                relatedMediaFragment.setSecondaryListener(navigationListFragment);
                relatedMediaFragment.setListener(this);

                fragments.put(playlist.playlistInfo.id, relatedMediaFragment);

                // add mediaListFragment on a placeholder
                addFragment(R.id.eitv_player_media_related_content, relatedMediaFragment);

            } else if (listFragment instanceof RelatedMediaFragment) {
                relatedMediaFragment = (RelatedMediaFragment) listFragment;
            }

            if (relatedMediaFragment != null) {
                relatedMediaFragment.setPlaylist(playlist);
            }
        }
    }

    /**
     * Header for the channel, passing -1 as the count. Multi-EPG mode replaces the previous header
     * so switching channels doesn't stack them; otherwise it is added.
     */
    private void showChannelInfo() {
        if (channel != null) {
            TopInfoFragment topInfoFragment = new TopInfoFragment();
            topInfoFragment.setInstance(instance);
            topInfoFragment.setItem(new TopInfoItem(channel.channelInfo.name, channel.channelInfo.collection, -1, channel.channelInfo.description, channel.channelInfo.html_description, channel.channelInfo.properties));
            topInfoFragment.setListener(this);

            if (multiEpgEnabled) {
                replaceFragment(R.id.eitv_player_media_info_container, topInfoFragment, "topInfoFragment");
            } else {
                addFragment(R.id.eitv_player_media_info_container, topInfoFragment);
            }
        }
    }

    /**
     * Placeholder in the player area; endedEvent marks a past event and a non-null startDate gives
     * the future start. configureMedia has already removed the player, so it takes the player's
     * place.
     */
    private void showEventPlaceholder(boolean endedEvent, Date startDate) {
        EventPlaceholderFragment fragment = new EventPlaceholderFragment();
        fragment.setMediaId(mediaInfo.id);
        fragment.setPastEvent(endedEvent);
        fragment.setStartDate(startDate);
        fragment.setCallback(this);
        fragment.setUser(user);

        addFragment(mediaContainer.getId(), fragment);

        backEnabled = true;
    }

    private void showChatFragment(GeneralMediaInfo mediaInfo) {
        ChatFragment fragment = new ChatFragment();
        fragment.setInstance(instance);
        fragment.setUser(user);
        fragment.setMedia(mediaInfo);

        addFragment(R.id.eitv_player_chat, fragment);
    }

    private void showCommentsFragment(GeneralMedia generalMedia) {
        // Comments appear only when the media allows them and either a user is signed in or
        // comments already exist. Example: a guest viewing media with 0 comments gets none.
        if (generalMedia.info != null && generalMedia.info.comment_perm) {

            if (user != null || generalMedia.info.comments != 0) {
                MediaCommentsFragment fragment = new MediaCommentsFragment();
                fragment.setInstance(instance);
                fragment.setUser(user);
                fragment.setMedia(generalMedia);

                addFragment(R.id.eitv_player_media_comments_container, fragment);
            }
        }
    }

    /**
     * List of the channel's media: a quiz opens the quiz, and any other item goes to playMedia.
     */
    private void showChannelMedias() {
        if (channel != null && channel.medias.size() > 0) {
            ChannelMediaFragment fragment = new ChannelMediaFragment();

            fragment.setInstance(instance);
            fragment.setSelectionListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(Object item) {
                    if (item instanceof GeneralMediaInfo) {
                        GeneralMediaInfo mediaInfo = (GeneralMediaInfo) item;

                        if (mediaInfo.type.equals("quiz")) {
                            openQuiz(instance, user, mediaInfo.id, null, null, false);
                        } else {
                            playMedia(mediaInfo, instance, user);
                        }
                    }
                }
            });
            fragment.setChannel(channel);

            fragments.put(channel.channelInfo.id, fragment);

            addFragment(R.id.eitv_player_media_related_content, fragment);
        }
    }

    /**
     * List of the channel's quizzes; every selection opens the quiz.
     */
    private void showChannelQuizzes() {
        if (channel != null && channel.quizzes.size() > 0) {

            ChannelQuizFragment fragment = new ChannelQuizFragment();
            fragment.setInstance(instance);
            fragment.setSelectionListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(Object item) {
                    if (item instanceof GeneralMediaInfo) {
                        GeneralMediaInfo mediaInfo = (GeneralMediaInfo) item;

                        openQuiz(instance, user, mediaInfo.id, null, null, false);
                    }
                }
            });
            fragment.setChannel(channel);

            fragments.put(channel.channelInfo.id, fragment);

            addFragment(R.id.eitv_player_media_related_content, fragment);

        }
    }

    /**
     * List for one subchannel, cached under the root channel id like the other channel lists.
     */
    private void addSubChannelFragment(SubChannel subChannel) {
        if (subChannel != null && subChannel.medias.size() > 0) {

            SubChannelFragment fragment = new SubChannelFragment();
            fragment.setInstance(instance);
            fragment.setSelectionListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(Object item) {
                    if (item instanceof GeneralMediaInfo) {
                        GeneralMediaInfo mediaInfo = (GeneralMediaInfo) item;

                        if (mediaInfo.type.equals("quiz")) {
                            openQuiz(instance, user, mediaInfo.id, null, null, false);
                        } else {
                            playMedia(mediaInfo, instance, user);
                        }
                    }
                }
            });
            fragment.setSubChannel(subChannel);

            fragments.put(channel.channelInfo.id, fragment);

            addFragment(R.id.eitv_player_media_related_content, fragment);

        }
    }

    /**
     * Stores the guide and, unless running as a component, adds the multi-EPG grid when the guide
     * has channels. In multi-EPG mode it then picks the channel whose id equals channelName
     * (position 0 when none match) and loads that channel; a failure there is ignored.
     */
    private void showGuide(Guide guide) {
        this.guide = guide;

        if (!guide.list.isEmpty() && !component) {
            // EPG
            MultiEpgFragment multiEpgFragment = new MultiEpgFragment();
            multiEpgFragment.setInstance(instance);
            multiEpgFragment.setUser(user);
            multiEpgFragment.setGuide(guide);
            multiEpgFragment.setClickListener(this);

            addFragment(R.id.eitv_player_multi_epg_container, multiEpgFragment);

            setLoading(false);
        }

        // manage the corresponding channel
        if (multiEpgEnabled) {

            channelIndex = 0;

            // Example: channelName equal to the id of the third guide entry sets channelIndex to
            // 2.
            if (channelName != null) {
                for (int i = 0; i < guide.list.size(); i++) {
                    if (channelName.equals(guide.list.get(i).id)) {
                        channelIndex = i;
                        break;
                    }
                }
            }

            ChannelInfo channelInfo = guide.list.get(channelIndex);

            HttpRequester.requestChannel(new Callback() {

                @Override
                public void onFailure(Call call, Throwable t) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.body() instanceof Channel) {
                        channel = (Channel) response.body();

                        // The loaded channel gets its header, then configureMedia takes the
                        // channel path.
                        showChannelInfo();
                        configureMedia();

                        if (component) {
                            HttpRequester.requestChannelGuide(this, channel.channelInfo.id, "");
                        }
                    }
                }
            }, channelInfo.id, 1, 1, false);
        }
    }

    /**
     * The first call commits a tagged EPG; later calls replace it with a new one for the current
     * channel. loadChannelContent passes a null guide.
     */
    private void showEpgFragment(ChannelGuide guide) {
        if (epgFragment == null && channel != null) {
            epgFragment = new EpgFragment();
            epgFragment.setInstance(instance);
            epgFragment.setChannel(channel.channelInfo);
            epgFragment.setListener(this);
            epgFragment.setGuide(guide);

            commitFragment(R.id.eitv_player_epg_container, epgFragment, "epgFragment");
        } else {
            epgFragment = new EpgFragment();
            epgFragment.setInstance(instance);
            epgFragment.setChannel(channel.channelInfo);
            epgFragment.setListener(this);
            epgFragment.setGuide(guide);

            replaceFragment(R.id.eitv_player_epg_container, epgFragment, "epgFragment");
        }
    }

    /**
     * Names in guide order, so a picker position is also a guide.list index; null when no guide
     * has loaded.
     */
    private String[] getChannelNames() {
        if (guide != null) {
            LinkedList<String> names = new LinkedList<>();
            for (int i = 0; i < guide.list.size(); i++) {
                names.add(guide.list.get(i).name);
            }
            return names.toArray(new String[names.size()]);
        }
        return null;
    }

    /**
     * Picker of all guide channels; the chosen position is switched to directly.
     */
    private void showChannelPicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.epg);
        builder.setItems(getChannelNames(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChannelInfo channelInfo = guide.list.get(which);
                switchToChannel(channelInfo, which);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Loads the channel at position, stopping any cast playback first; a failed request closes the
     * screen. On success the header is rebuilt and configureMedia takes the live path, because
     * channelSwitching is set.
     */
    @Override
    public void switchToChannel(ChannelInfo channelInfo, int position) {
        if (orientation2 == Configuration.ORIENTATION_LANDSCAPE) {
            orientationLocked = true; // keep the orientation while switching in landscape
        }
        channelIndex = position;

        channelSwitching = true;

        if (castController.isPlaying()) {
            castController.stop();
        }

        HttpRequester.requestChannel(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                closeActivity();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    if (response.body() instanceof Channel) {
                        channel = (Channel) response.body();

                        showChannelInfo();
                        configureMedia();

                        if (component) {
                            HttpRequester.requestChannelGuide(this, channel.channelInfo.id, "");
                        }
                    }
                }
            }
        }, channelInfo.id, 1, 1, false);
    }

    /**
     * Channels with a directly playable URL stream it at once; all others ask the server for a
     * signed link, whose response plays through onResponse.
     */
    private void startChannelPlayback() {
        if (channel != null) {
            // play the channel live stream
            liveStream = channel.channelInfo.live_linear;
            hlsStream = hasPlayableStream(channel.channelInfo);

            if (hlsStream) {
                // play the url
                playUrl(channel.channelInfo.live_stream_media_url, channel.channelInfo.thumb_url, null);
            } else {
                signedLinkPending = true;
                // request a signed link
                HttpRequester.requestSignedLink(this, channel.channelInfo.collection, channel.channelInfo.id);
            }
        }
    }

    /**
     * Replays programInfo from the channel HLS URL with a program query. Example: channel "c1" and
     * program "p9" give the default HLS URL for "channels"/"c1" followed by "?program=p9".
     * Requires channel to be set.
     */
    private void playChannelProgram() {
        if (programInfo != null) {
            String url = HttpRequester.getDefaultHlsPlayUrl("channels", programInfo.channel_id) + "?program=" + programInfo.id;

            liveStream = false;

            // When the program belongs to another guide channel, that guide entry replaces
            // channel.channelInfo and the header is rebuilt; the rest of the Channel object is
            // kept.
            if (!channel.channelInfo.id.equals(programInfo.channel_id) && guide != null) {
                for (ChannelInfo channel1 : guide.list) {
                    if (channel1.id.equals(programInfo.channel_id)) {
                        channel.channelInfo = channel1;
                        hlsStream = hasPlayableStream(channel1);
                        showChannelInfo();
                        break;
                    }
                }
            }

            playUrl(url, programInfo.thumb_url, null);
        }
    }

    /**
     * Rebuilds the channel info area. In single-channel or component mode it adds program info,
     * the EPG, media and quiz lists, and sends one request per subchannel; each subchannel list is
     * added as its response arrives, so their order follows the responses.
     */
    private void loadChannelContent(Program program) {
        removeExtraFragments();

        showChannelInfo();

        if (!multiEpgEnabled || component) {
            // add channel general information (description)
            if (program != null) {
                showProgramInfo(program);
            }

            // add epg to view
            showEpgFragment(null);

            // add related medias
            showChannelMedias();

            showChannelQuizzes();

            //add subchannels
            for (SubChannelInfo subChannelInfo : channel.subchannels) {

                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            if (response.body() instanceof SubChannel) {
                                SubChannel subChannel = (SubChannel) response.body();
                                subChannel.rootChannelInfo = channel.channelInfo;
                                addSubChannelFragment(subChannel);
                            }
                        }
                    }
                };

                HttpRequester.requestSubChannel(callback, channel.channelInfo.id, subChannelInfo.id, 1, false);
            }
        }

    }

    /**
     * Sets up the route button only when the instance enables casting, and registers this activity
     * and CastController for cast state and session events. During a preroll ad the button is
     * hidden unless casting is already playing; any exception is printed.
     */
    private void setupChromecastButton() {
        try {
            // setup chromecast button (right side of mediaplayer header)
            mediaRouteButton = findViewById(R.id.media_route_button);
            if (EitvApplication.instanceInfo.chromecast_enabled) {

                CastContext castContext = CastContext.getSharedInstance(EitvApplication.getApplicationInstance());
                if (mediaRouteButton != null && castContext != null) {
                    CastButtonFactory.setUpMediaRouteButton(EitvApplication.getApplicationInstance(), mediaRouteButton);
                    castContext.addCastStateListener(this);
                    castContext.getSessionManager().addSessionManagerListener(CastController.getInstance(), CastSession.class);

                    if (mediaInfo != null && mediaInfo.advertisement != null && mediaInfo.advertisement.ad_display.equals("preroll") && !CastController.getInstance().isPlaying()) {
                        mediaRouteButton.setVisibility(View.GONE);
                    } else {
                        mediaRouteButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entry point for loading content. It removes the player, blocks back and shows progress, then
     * requests what is missing: a playlist or playlist entry, the media itself, the program or
     * live guide of a channel, the full guide in multi-EPG mode, or the channel for channelId.
     * Anything it can't load closes the screen.
     */
    private void configureMedia() {
        if (mediaInfo != null) {
            EitvApplication.logMessage(getClass().getSimpleName(), "configureMedia: " + mediaInfo.type + " - " + mediaInfo.id);
        } else if (channel != null) {
            EitvApplication.logMessage(getClass().getSimpleName(), "configureMedia: " + channel.channelInfo.type + " - " + channel.channelInfo.id);
        }
        errorText.setVisibility(View.GONE);

        // remove player fragment if any
        removePlayerFragment();

        backEnabled = false;

        if (mediaInfo != null) {
            mediaInfoContainer.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.VISIBLE);

        // With a playlist set, playlist-type media reload the playlist and video or audio reload
        // their entry in it; other types fall through to the media path. A playlist is only set
        // here when mediaInfo is also set.
        if (playlist != null) {
            if (mediaInfo.type.equals("playlist")) {
                HttpRequester.requestPlaylist(this, mediaInfo.id, 1, 0);
                return;
            } else if (mediaInfo.type.equals("video") || mediaInfo.type.equals("audio")) {
                // load playlist
                HttpRequester.requestPlaylistMedia(this, playlist.playlistInfo.id, mediaInfo.collection, mediaInfo.id);
                return;
            }
        }

        if (mediaInfo != null) {
            lastViewTime = mediaInfo.last_view_time;

            // Archive and quiz media clear autoStart, so their parental check is skipped in
            // playCurrentMedia.
            if (mediaInfo.type.equals("archive")) {
                autoStart = false;
            }

            if (mediaInfo.type.equals("playlist")) {
                HttpRequester.requestPlaylist(this, mediaInfo.id, 1, 0);
            } else {
                loadBackground(mediaInfo.thumb_url);

                if (mediaInfo.type.equals("quiz")) {
                    autoStart = false;

                    HttpRequester.requestQuiz(this, mediaInfo.id);
                } else {

                    boolean requestTVOD = EitvApplication.instanceInfo.tvod_enabled;
                    boolean requestDonations = EitvApplication.instanceInfo.donation_enabled;

                    // The TVOD and donation flags ask the server to include those details in the
                    // GeneralMedia response.
                    HttpRequester.requestMedia(this, mediaInfo.collection, mediaInfo.id, 1, requestTVOD, requestDonations);
                }
            }
        } else if (channel != null) {
            // The program from the intent is replayed only on first entry; components and channel
            // switches go live instead.
            if (programInfo != null && !component && !channelSwitching) {
                playProgram(programInfo);
                channelSwitching = false;
            } else {
                // Only live channels can play without a program; any other channel closes the
                // screen.
                if (channel.channelInfo.live_linear) {
                    liveStream = true;
                    loadBackground(channel.channelInfo.thumb_url);
                    showChannelInfo();
                    HttpRequester.requestChannelGuide(this, channel.channelInfo.id, "");
                } else {
                    closeActivity();
                }
            }
        } else {
            if (multiEpgEnabled) {

                // The application-wide guide cached by onResponse is reused when present.
                final Guide cachedGuide = EitvApplication.getApplicationInstance().getGuide();
                if (cachedGuide != null) {
                    showGuide(cachedGuide);
                } else {
                    HttpRequester.requestGuideSimple(this);
                }

            } else {
                // The channel is fetched by id; calling configureMedia again with channel set then
                // takes the channel path.
                if (channelId != null && !channelId.isEmpty()) {
                    Callback callback = new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            closeActivity();
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.isSuccessful() && response.body() instanceof Channel) {
                                // update current channel
                                channel = (Channel) response.body();

                                // configure media
                                configureMedia();
                            } else {
                                closeActivity();
                            }
                        }
                    };

                    HttpRequester.requestChannel(callback, channelId, 1, 1, false);
                } else {
                    closeActivity();
                }
            }
        }
    }

    /**
     * Landscape hides the toolbar and info areas, applies fixed immersive flags and centers the
     * player; portrait restores the saved flags, shows the chrome and clears the center rule.
     * Called on configuration and window focus changes, so it also runs right after onCreate.
     */
    private void updateToolbarVisibility() {
        if (orientation2 == Configuration.ORIENTATION_LANDSCAPE) {
            // immersive fullscreen system UI flags
            if (playerFragment != null) {
                playerFragment.applyOrientation(Configuration.ORIENTATION_LANDSCAPE, 5894);
                playerFragment.setFullscreen(true);
            }
            decorView2.setSystemUiVisibility(5894);
            toolbar2.setVisibility(View.GONE);

            if (mediaInfoScrollView != null) {
                mediaInfoScrollView.setVisibility(View.GONE);
            }

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mediaContainer.setLayoutParams(layoutParams);
            Log.d("CURRENT_ORIENTATION", "LANDSCAPE_ORIENTATION");
        } else {
            if (playerFragment != null) {
                playerFragment.applyOrientation(Configuration.ORIENTATION_PORTRAIT, originalUiFlags);
                playerFragment.setFullscreen(false);
            }
            decorView2.setSystemUiVisibility(originalUiFlags);
            toolbar2.setVisibility(View.VISIBLE);

            if (mediaInfoScrollView != null) {
                mediaInfoScrollView.setVisibility(View.VISIBLE);

                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }

                mediaInfoScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mediaInfoScrollView.smoothScrollTo(0, 0);
                    }
                });
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            mediaContainer.setLayoutParams(layoutParams);
            Log.d("CURRENT_ORIENTATION", "PORTRAIT_ORIENTATION");
        }
    }

    /**
     * PLAY MEDIAS
     **/

    @Override
    public void playProgram(ProgramInfo programInfo) {
        // Pending requests are cancelled so a late response can't override the chosen program; the
        // Program branch of onResponse handles the reply.
        HttpRequester.cancelAllRequests();
        progressBar.setVisibility(View.VISIBLE);

        setLoading(true);

        //update channel info
        if (guide != null && !guide.list.get(channelIndex).id.equals(programInfo.channel_id)) {
            // The loop has no break, so with duplicate ids the last matching position is kept.
            for (int i = 0; i < guide.list.size(); i++) {
                if (guide.list.get(i).id.equals(programInfo.channel_id)) {
                    channelIndex = i;
                }
            }
        }

        HttpRequester.requestProgram(this, programInfo.channel_id, programInfo.id, 1);
    }

    /**
     * Moves to the next guide channel; past the end the IndexOutOfBoundsException is caught and
     * the index is undone. Example: with 5 channels, index 4 becomes 5, fails, and returns to 4.
     */
    private void playNextEpgChannel() {
        try {
            channelIndex++;
            ChannelInfo channelInfo = guide.list.get(channelIndex);
            switchToChannel(channelInfo, channelIndex);
        } catch (Exception e) {
            if (e instanceof IndexOutOfBoundsException) {
                e.printStackTrace();
                channelIndex--;
            }
        }
    }

    /**
     * Mirror of playNextEpgChannel: at position 0, index -1 fails and is restored to 0.
     */
    private void previousEpgChannel() {
        try {
            channelIndex--;
            ChannelInfo channelInfo = guide.list.get(channelIndex);
            switchToChannel(channelInfo, channelIndex);
        } catch (Exception e) {
            if (e instanceof IndexOutOfBoundsException) {
                e.printStackTrace();
                channelIndex++;
            }
        }
    }

    /**
     * Starts a download and tells the current player, which onResume clears again.
     */
    @Override
    public void onDownloadClick(DownloadInfo downloadInfo) {
        downloadStarted = true;
        openDownload(downloadInfo, instance, user);
        if (playerFragment != null) {
            playerFragment.setDownloadStarted(downloadStarted);
        }
    }

    @Override
    public void onDownloadLongClick(DownloadInfo downloadInfo) {

    }

    /**
     * PLAYER FRAGMENT CALLBACK
     **/

    @Override
    public void onPlaybackProgress(long position, int percent) {

        // Only force_list playlists react, once per crossing, when percent is strictly above the
        // threshold and the next item is blocked. Example: threshold 70 triggers at 71 but not at
        // 70. The statistics are sent and the playlist fetched again, and if the next item is now
        // allowed, both views take the current percent and the player's state is reset.
        if (playlist != null) {
            // send statistics and refresh playlist for non blocked medias
            if (playlist.playlistInfo.force_list && percent > playlist.playlistInfo.view_percent && !viewsSent) {

                // check if next media should be blocked
                if (playlist.isNextMediaBlocked(mediaInfo.id, mediaInfo.collection)) {

                    // Send statistics
                    viewsSent = true;
                    Log.d("viewsStatistic", "");
                    Log.d("viewsStatistic", " ******** will send current statistics ********");
                    playbackStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_STATS);
                    Log.d("viewsStatistic", "requestPlaylistMedia - ID: " + mediaInfo.id);

                    // load playlist
                    Callback callback = new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            viewsSent = false; // if the request failed we want to send views again
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.isSuccessful()) {

                                if (response.body() instanceof Playlist) {
                                    Playlist temp = (Playlist) response.body();

                                    // onDestroy sets playlist to null, so a late response is
                                    // ignored.
                                    if (playlist != null) {
                                        playlist.unblocked_media = temp.unblocked_media;
                                        playlist.markBlockedMedias();

                                        // refresh the playlist views once the next media is unblocked
                                        if (!playlist.isNextMediaBlocked(mediaInfo.id, mediaInfo.collection)) {

                                            RelatedMediaFragment relatedMediaFragment = (RelatedMediaFragment) fragments.get(playlist.playlistInfo.id);
                                            if (relatedMediaFragment != null) {
                                                relatedMediaFragment.setPlaylist(playlist);
                                                relatedMediaFragment.setViewPercent(percent);
                                            }

                                            MediaNavigationFragment relatedMediaFragment2 = (MediaNavigationFragment) findFragmentByTag("playlistmediasnavigation");
                                            if (relatedMediaFragment2 != null) {
                                                relatedMediaFragment2.setPlaylist(playlist);
                                                relatedMediaFragment2.setViewPercent(percent);
                                            }

                                            if (playerFragment != null) {
                                                playerFragment.resetPlaybackState();
                                            }
                                        }
                                        viewsSent = false;
                                    }
                                }
                            }
                        }
                    };

                    HttpRequester.requestPlaylistMedia(callback, playlist.playlistInfo.id, mediaInfo.collection, mediaInfo.id);
                }
            }
        }
    }

    @Override
    public void onPlaybackReady() {
        // Reports PAUSED when the player signals it is ready.
        if (playbackStats != null) {
            playbackStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_PAUSED);
        }
    }

    @Override
    public void onPlaybackRestarted() {
        playbackStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_PAUSED);
        playbackStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_RESUME);
    }

    @Override
    public void onPlaybackStarted() {
        // An ad start activates the main statistics, hides the cast button and reports START to
        // the ad statistics; content start reports START to the main statistics. Progress is
        // hidden either way.
        if (playerFragment != null && playerFragment.isAdPlaying()) {
            playbackStats.setActive(true);
            adPlaying = true;

            if (mediaRouteButton != null) {
                mediaRouteButton.setVisibility(View.GONE);
            }

            if (adStats != null) {
                adStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_START);
            }
        } else {
            if (playbackStats != null) {
                playbackStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_START);
            }
        }

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPlaybackFinished() {

        // this is advertisement that has finished -> restart the video
        if (adPlaying) {
            if (mediaRouteButton != null) {
                mediaRouteButton.setVisibility(View.VISIBLE);
            }

            // advertisement has finished -> hide view
            if (adStats != null) {
                adStats.finish2(canceled -> hideAdvertisement(canceled));
            }

            adPlaying = false;

            playbackStats.setActive(false);
            return;
        }

        // send statistics FINISH
        if (playbackStats != null) {
            playbackStats.sendPlaybackAction(StatisticsManager.PLAYBACK_ACTION_ENDED);
        }

        // In a playlist the list plays the next item, and skipBlockCheck lets onItemSelected
        // switch without waiting; a missing list throws and is logged. Outside a playlist the EPG
        // shows the next program's details.
        if (playlist != null) {
            MediaListFragment listFragment = fragments.get(playlist.playlistInfo.id);
            try {
                skipBlockCheck = true;
                listFragment.playNext();
            } catch (Exception ex) {
                EitvApplication.logMessage(getClass().getSimpleName(), "onPlaybackFinish - listFragment may be null - goToNextMedia");
                EitvApplication.logException(ex);
            }
            return;
        }

        if (epgFragment != null) {
            epgFragment.showNextProgramDetails();
        }
    }

    @Override
    public void onUrlRequested(String url) {
        // Returns the requested URL to the caller with result 3100 and closes; ignored when
        // offline.
        if (!offline) {
            Intent intent = new Intent();

            intent.putExtra("url", url);

            setResult(3100, intent);
            closeActivity();
        }
    }

    @Override
    public void onPlaybackError(String msg) {
        Log.d("EitvPLayerActivity", "onPlaybackError: " + msg);

        // Shows the error text and stops the progress spinner, leaving the player in place.
        errorText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * PLAYLIST FRAGMENT CALLBACK
     **/

    @Override
    public void onPlaylistLoaded(Playlist playlist) {
        // Keeps the playlist that a list fragment loaded.
        this.playlist = playlist;
    }

    @Override
    public void playNextMedia(GeneralMediaInfo nextMedia) {
        // Stops the player, cancels pending requests, then either configures the given media or,
        // when it is null, asks the playlist's list to advance.
        if (playerFragment != null) {
            playerFragment.stop();
        }

        HttpRequester.cancelAllRequests();

        if (nextMedia != null) {
            // Play next media (switch media)
            mediaInfo = nextMedia;

            // fetch the media
            configureMedia();
        } else {
            if (playlist != null) {
                MediaListFragment listFragment = fragments.get(playlist.playlistInfo.id);
                try {
                    listFragment.playNext();
                } catch (Exception ex) {
                    EitvApplication.logMessage(getClass().getSimpleName(), "playNextMedia - listFragment may be null - goToNextMedia");
                    EitvApplication.logException(ex);
                }

            }
        }
    }

    @Override
    public void playPreviousMedia(GeneralMediaInfo previousMedia) {
        // Mirror of playNextMedia, moving backwards through the list.
        if (playerFragment != null) {
            playerFragment.stop();
        }

        HttpRequester.cancelAllRequests();

        if (previousMedia != null) {
            // Play previous media (switch media)
            mediaInfo = previousMedia;

            // fetch the media
            configureMedia();
        } else {
            if (playlist != null) {
                MediaListFragment listFragment = fragments.get(playlist.playlistInfo.id);
                try {
                    listFragment.playPrevious();
                } catch (Exception ex) {
                    EitvApplication.logMessage(getClass().getSimpleName(), "playPreviousMedia - listFragment may be null - goToPreviousMedia");
                    EitvApplication.logException(ex);
                }
            }
        }
    }

    @Override
    public void onItemSelected(Object item) {

        // Ignored while a load is in progress. Selecting the media already playing does nothing,
        // except for a quiz, which can always restart.
        if (!swipeRefreshLayout.isRefreshing()) { // If not loading

            setLoading(true);
            if (item instanceof GeneralMediaInfo) {
                GeneralMediaInfo info = (GeneralMediaInfo) item;

                if (mediaInfo != null && info.id.equals(mediaInfo.id) && !info.type.equals("quiz")) { // allow quiz to start
                    setLoading(false);
                    return;
                }

                // wait for the statistics before leaving a media that blocks the next one
                if (!skipBlockCheck) {
                    // If the current media still blocks the next one, switching waits until the
                    // pause statistics are handled, then continues in playMediaAfterAd.
                    if ((mediaInfo != null && !mediaInfo.type.equals("quiz")) && playlist != null && playlist.isNextMediaBlocked(mediaInfo.id, mediaInfo.collection)) {
                        if (playbackStats != null) {
                            playbackStats.pause((canceled) -> playMediaAfterAd(info, canceled));
                            return;
                        }
                    }
                }

                skipBlockCheck = false;
                switchMedia(info);
            }
        }

    }

    /**
     * FRAGMENT CALLBACKS
     **/

    @Override
    public void onRefresh() {
        // Pull-to-refresh rebuilds only the info area for the media or program, cancelling
        // whatever else was loading.
        setLoading(true);
        removeExtraFragments();
        HttpRequester.cancelAllRequests();

        if (mediaInfo != null) {
            requestMediaDetails();
        } else if (programInfo != null) {
            requestProgramDetails();
        }
    }

    @Override
    public void refreshMedia() {
        // Clears every fragment, including the player and lists, then loads the current item again
        // from scratch.
        progressBar.setVisibility(View.VISIBLE);
        setLoading(true);
        clearFragments();
        configureMedia();
    }

    @Override
    public void restartMedia() {
        // Same steps as refreshMedia.
        progressBar.setVisibility(View.VISIBLE);
        setLoading(true);
        clearFragments();
        configureMedia();
    }

    @Override
    public void onBackPressedFragment(Fragment fragment) {
    }

    @Override
    public void onPageRequested(String link) {
    }

    @Override
    public void signOut() {
        // Signs the current user out through the base activity's logout with reason "signout".
        logout(user, false, "signout");
    }

    @Override
    public void onBackRequested() {
        // Opens the back gate first, so a fragment's back request is never ignored.
        backEnabled = true;
        onBackPressed();
    }

    @Override
    public void onPlayerClosed() {
    }

    @Override
    public void onControlsVisibilityChanged(boolean visible) {
    }

    // epg listener

    @Override
    public void onNavigationAction(int buttonIndex) {
        // Button 0 opens the channel picker, 1 goes to the previous channel and 2 to the next; any
        // other index is ignored.
        Log.d("EPGNavigation", "BUTTON CLICKED: " + buttonIndex);
        switch (buttonIndex) {
            case 0:
                // chooses the channel
                showChannelPicker();
                break;
            case 1:
                // switch to previous channel
                previousEpgChannel();
                break;
            case 2:
                // switches to next channel
                playNextEpgChannel();
                break;

        }
    }

    // Cast

    @Override
    public void onCastingChanged(boolean casting) {
        // When casting stops, the item is loaded again so playback resumes on the device.
        if (!casting) {
            configureMedia(); // the cast ended: the player plays here again
        }
    }

    @Override
    public void onCastConnected() {

        // The button change runs on the UI thread, and the cast controller is stopped only when
        // the button exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaRouteButton != null) {
                    mediaRouteButton.setVisibility(View.GONE);
                    if (castController != null)
                        castController.stop();
                }
            }
        });

        // The cast screen replaces the player; replaceFragment leaves the route button alone for
        // it.
        CastFragment castFragment = new CastFragment();
        castFragment.setInstance(instance);
        castFragment.setListener(this);

        // Replace the player
        replaceFragment(mediaContainer.getId(), castFragment, castFragment.getFragmentTag());
    }

    @Override
    public void onCastStateChanged(int state) {
        // state 1: no cast devices available
        if (state == 1) {
            mediaRouteButton.setVisibility(View.GONE);
        } else {
            mediaRouteButton.setVisibility(View.VISIBLE);
        }
    }

    // parental control

    @Override
    public void onParentalUnblocked() {
        // autoStart false lets the following configureMedia play without asking for the channel
        // name again.
        Log.d("PARENTALCONTROLUNBLOCK", "onParentalControlUnblocked: YES");
        autoStart = false;
        configureMedia();
    }

    @Override
    public void clearFragments() {
        // Recycles cached images, removes every fragment including the player, navigation and EPG,
        // and hides the TVOD lock.
        ImageRecycler.recycle();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();

        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }

        transaction.commitAllowingStateLoss();

        if (tvodLock != null) {
            tvodLock.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the lifecycle service if one was started and forgets its intent.
     */
    public void stopLifecycleService() {
        if (lifecycleServiceIntent != null) {
            stopService(lifecycleServiceIntent);

            lifecycleServiceIntent = null;
        }
    }

    @Override
    public boolean shouldBlockNextMedia() {

        // True only when a playlist and media exist and the playlist marks the item after the
        // current media as blocked.
        if (playlist != null && mediaInfo != null && playlist.isNextMediaBlocked(mediaInfo.id, mediaInfo.collection)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pending requests are cancelled first, so nothing started before the other activity
        // interferes with the reload below.
        HttpRequester.cancelAllRequests();

        // Request 2000 with results 2100 or 6100 reloads the item: a playlist item goes through
        // configureMedia, and any other media clears the screen and fetches the media again.
        if (requestCode == 2000 && (resultCode == 2100 || resultCode == 6100)) {
            if (playlist != null) {
                configureMedia();
            } else {
                // remove all fragments
                clearFragments();

                progressBar.setVisibility(View.VISIBLE);

                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }

                boolean requestTVOD = EitvApplication.instanceInfo.tvod_enabled;
                boolean requestDonations = EitvApplication.instanceInfo.donation_enabled;

                HttpRequester.requestMedia(this, mediaInfo.collection, mediaInfo.id, 1, requestTVOD, requestDonations);
            }
        }

        // Result 3100 from request 6000 passes its URL on to this activity's caller through
        // onUrlRequested.
        if (requestCode == 6000 && resultCode == 3100) {
            String url = data.getStringExtra("url");
            onUrlRequested(url);
        }

        if (playlist != null) {
            // Request 5000 in a playlist refreshes access when the extra reports the external
            // activity as finished (true when absent) and the next item is still blocked, with
            // back disabled until refreshPlaylist completes.
            if (requestCode == 5000) {
                externalActivityFinished = data.getBooleanExtra("externalActivityFinished ", true);

                if (externalActivityFinished) {
                    if (playlist.isNextMediaBlocked(mediaInfo.id, mediaInfo.collection)) {
                        setLoading(true);

                        // reset back button
                        backEnabled = false;

                        refreshPlaylist();
                    }
                }
            }

        }
    }

    @Override
    public void startLifecycleService() {

        // Any earlier service is stopped before a new one starts.
        if (lifecycleServiceIntent != null) {
            stopLifecycleService();
        }

        // start a foreground service to ensure user is playing media
        lifecycleServiceIntent = new Intent(getApplicationContext(), AppLifecycleListenerService.class);

        // The service is started only on API 26 and above; below that only the intent is stored.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(lifecycleServiceIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the window, reads the intent extras, logs in for DRM and chooses the layout by
        // multi-EPG mode. It then wires the views, applies the theme, and either plays the offline
        // file or calls configureMedia.
        super.onCreate(savedInstanceState);

        // show the player over the lock screen
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // keep screen always on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // region get data from intent
        // app instance
        instance = EitvApplication.getApplicationInstance().getCurrentInstance();

        // user
        user = EitvApplication.currentUser;

        // video info
        if (getIntent().getExtras() != null) {
            mediaInfo = (GeneralMediaInfo) getIntent().getSerializableExtra("media_info");
            channel = (Channel) getIntent().getSerializableExtra("channel_info");
            channelId = getIntent().getStringExtra("channel_id");

            programInfo = (ProgramInfo) getIntent().getSerializableExtra("program_info");
            offline = getIntent().getBooleanExtra("offline", false);
            multiEpgEnabled = getIntent().getBooleanExtra("multiEpgEnabled", false);
            channelName = getIntent().getStringExtra("channel_name");
            component = getIntent().getBooleanExtra("component", false);

            if (mediaInfo != null) {
                EitvApplication.logMessage(getClass().getSimpleName(), "onCreate - mediaType: " + mediaInfo.type + " - ID: " + mediaInfo.id);
            }


        } else {

            // Without extras the screen either returns to main after the expanded cast controller,
            // clearing its created flag, or closes.
            if (EitvExpandedControllerActivity.created) {
                EitvExpandedControllerActivity.created = false;

                returnToMain(null);
                return;
            } else {
                closeActivity();
            }
        }

        // A signed-in user with stored encrypted credentials is logged in to DRM and a streaming
        // license is requested; any failure is printed and loading continues.
        if (EitvApplication.isLoggedIn() && EitvApplication.currentUser.userInfo.panaccess != null && !EitvApplication.currentUser.userInfo.panaccess.isEmpty()) {
            try {
                String auth = AesCrypto.decrypt(EitvApplication.currentUser.userInfo.panaccess);
                Gson gson = new Gson();
                DrmController drmController = new DrmController(getApplicationContext());
                PanaccessUser panaccessUser = gson.fromJson(auth, PanaccessUser.class);
                drmController.initAndLogin(panaccessUser.username, panaccessUser.password);
                drmController.requestStreamingLicense(panaccessUser.key, panaccessUser.pin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Main statistics exist for the whole life of the screen.
        playbackStats = new StatisticsManager();

        // cast controller
        castController = CastController.getInstance();

        // The multi-EPG layout has no chat or info buttons, so those fields are only looked up in
        // the other layout.
        if (multiEpgEnabled) {
            setContentView(R.layout.eitv_player_activity_multi_epg_layout);
            multiEpgLayout = findViewById(R.id.media_info_multi_epg_layout);
        } else {
            setContentView(R.layout.eitv_player_activity_layout);
        }

        // views/ui components
        mainContainer = findViewById(R.id.eitv_player_media_main_container);
        mediaContainer = findViewById(R.id.eitv_player_media_default_container);
        tvodLock = findViewById(R.id.eitv_player_tvod_lock);
        mediaInfoScrollView = findViewById(R.id.eitv_player_media_info_scrollview);
        errorText = findViewById(R.id.eitv_player_media_error_txt);

        swipeRefreshLayout = findViewById(R.id.eitv_player_media_info_swipe_layout);

        progressBar = findViewById(R.id.eitv_player_media_progress);

        additionalControls = findViewById(R.id.additional_controls_layout);
        fullscreenButton = findViewById(R.id.fullscreen_button);

        mediaInfoContainer = findViewById(R.id.eitv_player_media_info_container);

        if (!multiEpgEnabled) {
            chatLayout = findViewById(R.id.eitv_player_chat);
            infoButton = findViewById(R.id.eitv_player_info_btn);
            chatButton = findViewById(R.id.eitv_player_chat_btn);

            if (infoButton != null) {
                infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Info and chat share one area: each button shows its panel and hides the
                        // other.
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        chatLayout.setVisibility(View.GONE);
                    }
                });
            }

            if (chatButton != null) {
                chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }
                });
            }

            if (chatLayout != null) {
                chatLayout.setVisibility(View.GONE);
            }
            infoButton.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
        }

        // Opens the current media in the subscribe web view, using the archive URL for archive
        // media.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;

                if (mediaInfo.type.equals("archive")) {
                    url = HttpRequester.getDefaultWebViewArchivePlayUrl(mediaInfo.collection, mediaInfo.id);
                } else {
                    url = HttpRequester.getDefaultWebViewPlayUrl(mediaInfo.collection, mediaInfo.id);
                }

                openSubscribeWebView(url, instance);
            }
        });

        // hide download/cast button
        additionalControls.setVisibility(View.GONE);

        // toolbar
        toolbar2 = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar2);
        // toolbar logo for channel info
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setCustomView(R.layout.actionbar);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);

            View customView = supportActionBar.getCustomView();
            actionBarImage = customView.findViewById(R.id.action_bar_image);
            // The logo in the action bar returns to the main screen.
            actionBarImage.setOnClickListener(this::returnToMain);
        }

        // set up navigation back button
        backButton = findViewById(R.id.back_bt);
        backButton.setVisibility(View.VISIBLE);

        // Back stays blocked until configureMedia or a player has shown something.
        backEnabled = false;

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        applyTheme();

        tvodLock.setVisibility(View.GONE);
        tvodLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payment activity
                if (mediaInfo != null) {
                    openMediaSubscribe(mediaInfo, instance, user);
                }
            }
        });

        decorView2 = getWindow().getDecorView();
        // Flags are read before updateToolbarVisibility changes them, so portrait can restore them
        // exactly.
        originalUiFlags = decorView2.getSystemUiVisibility();

        // hide error text
        errorText.setVisibility(View.GONE);

        // set pull to refresh listener
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setRefreshing(true);
        }

        progressBar.setVisibility(View.VISIBLE);

        // fragments list
        fragments = new HashMap<>();

        // Offline playback: refresh, rating and download are disabled, the name is shown from the
        // intent media, and a video or audio file plays from app storage. Other types play
        // nothing.
        if (offline) {

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
            }

            mediaInfo.rating_perm = false;
            mediaInfo.app_download = false;

            removeExtraFragments();

            // loads the name of the media
            GeneralMedia generalMedia = new GeneralMedia();
            generalMedia.info = mediaInfo;

            showMediaInfoFragment(generalMedia);

            String userId = AppUtils.trimAfterDash(EitvApplication.currentUser.userInfo.id);
            String videoId = AppUtils.trimAfterDash(mediaInfo.id);

            switch (mediaInfo.type) {
                case "video": {
                    // Example: user "u1", collection "videos", media "v9" gives
                    // u1/downloads/videos/v9/playlist.m3u8 under getFilesDir().
                    String offlineUrl = String.format(Locale.getDefault(), "%s/%s/%s/%s/playlist.m3u8", userId, "downloads", mediaInfo.collection, videoId);
                    offlineUrl = new File(getFilesDir(), offlineUrl).toString();

                    playUrl(offlineUrl, mediaInfo.thumb_url, mediaInfo.formats);
                    break;
                }
                case "audio": {
                    String offlineUrl = String.format(Locale.getDefault(), "%s/%s/%s/%s/playlist.m3u8", userId, "downloads", mediaInfo.collection, videoId);
                    offlineUrl = new File(getFilesDir(), offlineUrl).toString();

                    playUrl(offlineUrl, mediaInfo.thumb_url, mediaInfo.formats);
                    break;
                }
            }

            // End offline mode
        } else {
            // An analytics view event is logged only for online media.
            if (mediaInfo != null) {
                AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
                analyticsTracker.init(getApplicationContext());
                analyticsTracker.logViewItem(mediaInfo.type, mediaInfo.id);
            }

            configureMedia();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        View v = this.getCurrentFocus();
        if (v != null) {
            v.clearFocus();
        }
    }

    @Override
    protected void onResume() {
        // Returning from a started download clears the flag in the activity and in the player.
        if (playerFragment != null && downloadStarted) {
            downloadStarted = false;
            playerFragment.setDownloadStarted(false);
        }

        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores the new orientation, then lays the screen out for it.
        orientation2 = newConfig.orientation;

        updateToolbarVisibility();
    }

    @Override
    protected void onDestroy() {
        EitvApplication.logMessage(getClass().getSimpleName(), "onDestroy");

        // clean up the UI of the current activity to free up memory
        unbindDrawables(mainContainer);

        // Releases statistics, cast binding, views and references, and stops the lifecycle
        // service. It clears the player notification data and unregisters the cast listeners,
        // printing any exception from the Cast framework.
        if (playbackStats != null) {
            playbackStats.reset();
            playbackStats = null;
        }

        if (adStats != null) {
            adStats.reset();
            adStats = null;
        }

        if (castController != null) {
            castController.setPlayer(null);
            castController = null;
        }

        if (mediaInfoScrollView != null) {
            mediaInfoScrollView.removeAllViews();
        }

        if (mediaContainer != null) {
            mediaContainer.removeAllViews();
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        stopLifecycleService();

        EitvApplication.getApplicationInstance().setPlayerNotificationData(null);

        playerFragment = null;
        toolbar2 = null;
        decorView2 = null;
        instance = null;
        user = null;
        mediaInfo = null;
        channel = null;
        programInfo = null;
        playlist = null;
        epgFragment = null;
        backButton = null;
        mediaRouteButton = null;
        swipeRefreshLayout = null;
        errorText = null;
        tvodLock = null;
        viewsSent = false;
        hlsStream = false;

        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }

        try {
            CastContext castContext = CastContext.getSharedInstance(getApplicationContext());
            if (castContext != null) {
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
                castContext.removeCastStateListener(this);
                castContext.getSessionManager().removeSessionManagerListener(CastController.getInstance(), CastSession.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // System back does nothing unless the back button is visible and backEnabled is set; super
        // is not called, so leaving always goes through handleBackNavigation.
        if (backButton.getVisibility() == View.VISIBLE && backEnabled) {
            handleBackNavigation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies the orientation layout whenever window focus changes, which also restores
        // immersive flags in landscape.
        updateToolbarVisibility();
    }

    @Override
    public void onCookiesCleanup() {
        // Reports result 3200 to the caller after cookies are cleared, then closes.
        setResult(3200);

        closeActivity();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d("MAIN", "onTrimMemory: level: " + level);

        // Any trim level recycles the cached images.
        ImageRecycler.recycle();
    }


}
