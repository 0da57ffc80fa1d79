/*
 * Reports playback of media items, live channels and ads to the server through HttpRequester, and
 * receives each reply as the Retrofit callback. Callers first set the player and the content
 * fields (media, channel and program, playlist, ad), then drive playback with sendPlaybackAction.
 * START arms a repeating timer whose STATS ticks report progress. PAUSED and ENDED stop the timer
 * and report the remaining seconds, and RESUME starts it again. All action handling runs on the UI
 * thread and shares lastPositionSent, lastSystemTimeSent and totalTimeSeconds between calls. A 429
 * reply or a TooManyRequestsException is passed on to the player.
 */
package analytics;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.telraren.eitvcloudapi.model.Advertisement;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.exceptions.TooManyRequestsException;

import java.util.Timer;
import java.util.TimerTask;

import app.ui2.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import player.PlayerCallbacks;

public class StatisticsManager extends BaseActivity implements Callback {


    /**
     * Static, so every instance shares it. START sets it back to 60 000 ms. Each live STATS tick
     * credits statsIntervalMs / 1000, which is 60 seconds.
     */
    private static int statsIntervalMs = 60 * 1000;
    private Timer statsTimer;

    private PlayerCallbacks player;
    private GeneralMediaInfo mediaInfo;
    private ChannelInfo channelInfo;
    private ProgramInfo programInfo;
    private Playlist playlist;
    private Advertisement advertisement;

    private CompletionCallback completionCallback;
    /**
     * For on-demand media, the position in seconds that was last reported. For live streams, the
     * seconds of watching credited so far.
     */
    private long lastPositionSent;
    /**
     * Wall-clock seconds at which the current live interval began. A value of 0 means no interval
     * is open, and then PAUSED and ENDED skip the live report.
     */
    private long lastSystemTimeSent;
    /**
     * On-demand duration in seconds, set at START. finish2 may lower it to the current position
     * before ENDED uses it.
     */
    private long totalTimeSeconds;
    private long pendingTime;
    private boolean paused;
    /**
     * Set by START. Until it is true, PAUSED only completes the callback and RESUME is ignored.
     */
    private boolean started;
    private boolean ended;
    private boolean active;

    public StatisticsManager() {
        this.player = null;
        this.mediaInfo = null;
        this.channelInfo = null;
        this.programInfo = null;
        this.playlist = null;

        this.advertisement = null;
        this.lastPositionSent = 0L;
        this.totalTimeSeconds = 0L;
        this.lastSystemTimeSent = 0L;
        this.pendingTime = 0L;
        this.started = false;
        this.ended = false;
        this.active = false;
    }

    /**
     * Clears the content fields and flags and cancels the timer so no more ticks arrive. It leaves
     * lastSystemTimeSent, active and statsIntervalMs as they are.
     */
    public void reset() {
        this.player = null;
        this.completionCallback = null;
        this.mediaInfo = null;
        this.channelInfo = null;
        this.advertisement = null;
        this.programInfo = null;
        this.playlist = null;
        this.totalTimeSeconds = 0;
        this.lastPositionSent = 0;
        this.started = false;
        this.paused = false;
        this.ended = false;

        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
    }

    public void finish2(CompletionCallback completionCallback) {
        this.completionCallback = completionCallback;

        long currentPositionSeconds = player != null ? player.getCurrentTime() / 1000 : 0;

        // Example: with a duration of 600 s and a stop at 250 s, totalTimeSeconds becomes 250, so
        // ENDED credits 250 minus lastPositionSent instead of the unwatched rest. A position of 0,
        // or one at or beyond the total, leaves the total unchanged.
        if(currentPositionSeconds>0 && currentPositionSeconds<this.totalTimeSeconds) {
            this.totalTimeSeconds = currentPositionSeconds;
        }
        Log.d("viewsStatistic", "****** will send finish statistic to save ad watched time ******");
        sendPlaybackAction(PLAYBACK_ACTION_ENDED);
    }

    /**
     * The callback runs once the PAUSED report has been queued. It runs at once if there is no
     * player or START has not happened.
     */
    public void pause(CompletionCallback completionCallback) {
        this.completionCallback = completionCallback;
        Log.d("viewsStatistic", "****** will send pause statistic to save media current time ******");
        sendPlaybackAction(PLAYBACK_ACTION_PAUSED);
    }

    /**
     * Calls sendStatistics directly, so it needs no player and does not wait for the UI thread.
     */
    public void sendImpression() {

        Log.d("viewsStatistic", "PLAYBACK_ACTION_IMPRESSION - PAGE");
        sendStatistics("impression", 0);
        sendStatistics("played", 0);
    }

    /**
     * Action codes for sendPlaybackAction. A value outside 0 to 5 does nothing beyond the
     * null-player check.
     */
    public static final int PLAYBACK_ACTION_START = 0;
    public static final int PLAYBACK_ACTION_PAUSED = 1;
    public static final int PLAYBACK_ACTION_RESUME = 2;
    public static final int PLAYBACK_ACTION_ENDED = 3;
    public static final int PLAYBACK_ACTION_IMPRESSION = 4;
    public static final int PLAYBACK_ACTION_STATS = 5;

    public void sendPlaybackAction(final int action) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no player, nothing is sent, but a waiting callback is still completed with
                // true and cleared.
                if (player == null) {
                    if(completionCallback != null) {
                        completionCallback.onComplete(true);
                        completionCallback = null;
                    }
                    return;
                }
                long currentPositionSeconds;
                long playedTime;

                switch (action) {
                    case PLAYBACK_ACTION_START:
                        player.isLiveStream();
                        statsIntervalMs = 60 * 1000;
                        // The first STATS tick comes one interval after START, not immediately.
                        triggerStatsTimer();
                        started = true;
                        // The "start" report is skipped while paused is still true from a PAUSED
                        // without a callback or from ENDED. reset clears the flag.
                        if(!paused) {
                            sendStatistics("start", 0);
                            paused = false;
                        }
                        // Live streams measure watching against the wall clock. On-demand media
                        // measures it against the player position and duration.
                        if(player.isLiveStream()) {
                            lastSystemTimeSent = System.currentTimeMillis() / 1000;
                            Log.d("viewsStatistic", " PLAYBACK_ACTION_START ===== - LIVESTREAM - last_system_time_sent: " + lastSystemTimeSent);
                        } else {
                            lastPositionSent = Math.round(player.getCurrentTime()/1000);
                            totalTimeSeconds = player.getDuration() / 1000;
                            Log.d("viewsStatistic", "PLAYBACK_ACTION_START ===== total_time_seconds: " + totalTimeSeconds + " - last_position_statistics_sent: " + lastPositionSent);
                        }
                        break;
                    case PLAYBACK_ACTION_PAUSED:
                        if(!started) {
                            if(completionCallback != null) {
                                completionCallback.onComplete(true);
                                completionCallback = null;
                            }
                            return;
                        }

                        paused = true;
                        stopTimer();

                        if(player.isLiveStream()) {
                            if(lastSystemTimeSent > 0) {
                                // Example: an interval opened at 1000 and paused at 1045 gives
                                // playedTime 45, which is added to lastPositionSent. Zeroing
                                // lastSystemTimeSent closes the interval, so a second PAUSED does
                                // not count those seconds again.
                                playedTime = (System.currentTimeMillis() / 1000) - lastSystemTimeSent;
                                lastPositionSent += playedTime;
                                lastSystemTimeSent = 0;
                                Log.d("viewsStatistic", "PLAYBACK_ACTION_PAUSED ==== - LIVESTREAM - last_system_time_sent: " + lastSystemTimeSent + " - playedTime: " + playedTime);
                                // Whichever of the two values is positive still gets reported on
                                // its own. If both are zero or negative, only logs are written.
                                if (playedTime > 0 && lastPositionSent > 0) {
                                    sendSingleStatistics("statistics", playedTime, lastPositionSent);
                                } else if (playedTime > 0) {
                                    sendStatistics("played", playedTime);
                                    Log.e("viewsStatistic", " PLAYBACK_ACTION_PAUSED - LIVESTREAM - invalid last_position_statistics_sent: " + lastPositionSent);
                                } else if (lastPositionSent > 0) {
                                    sendStatistics("time", lastPositionSent);
                                    Log.e("viewsStatistic", " PLAYBACK_ACTION_PAUSED - LIVESTREAM - invalid playedTime: " + playedTime);
                                } else {
                                    Log.e("viewsStatistic", " PLAYBACK_ACTION_PAUSED - LIVESTREAM - invalid playedTime: " + playedTime);
                                    Log.e("viewsStatistic", " PLAYBACK_ACTION_PAUSED - LIVESTREAM - invalid last_position_statistics_sent: " + lastPositionSent);
                                }
                            }
                        } else {
                            currentPositionSeconds = Math.round(player.getCurrentTime()/1000);
                            // Example: last reported 120, now at 180, gives playedTime 60, sent as
                            // "statistics" with position 180. A seek backwards makes playedTime
                            // negative, and then only "time" is sent.
                            playedTime = currentPositionSeconds - lastPositionSent;
                            Log.d("viewsStatistic", "PLAYBACK_ACTION_PAUSED ==== currentPositionSeconds: " + currentPositionSeconds + " - last_position_statistics_sent: " + lastPositionSent + " - playedTime: " + playedTime);
                            if (playedTime > 0 && currentPositionSeconds > 0) {
                                sendSingleStatistics("statistics", playedTime, currentPositionSeconds);
                            } else if (playedTime > 0) {
                                sendStatistics("played", playedTime);
                                Log.e("viewsStatistic", " PLAYBACK_ACTION_PAUSED - invalid currentPositionSeconds: " + currentPositionSeconds);
                            } else if (currentPositionSeconds > 0) {
                                sendStatistics("time", currentPositionSeconds);
                                Log.e("viewsStatistic", " PLAYBACK_ACTION_PAUSED - invalid playedTime: " + playedTime);
                            } else {
                                Log.e("viewsStatistic", " PLAYBACK_ACTION_PAUSED - invalid playedTime: " + playedTime);
                                Log.e("viewsStatistic", " PLAYBACK_ACTION_PAUSED - invalid currentPositionSeconds: " + currentPositionSeconds);
                            }
                            // The baseline moves to the current position even when nothing was
                            // sent, so the next tick measures from there.
                            lastPositionSent = currentPositionSeconds;
                        }

                        if(completionCallback != null) {
                            completionCallback.onComplete(true);
                            completionCallback = null;
                            // paused is cleared only on this callback path. A PAUSED without a
                            // callback leaves it true, and that later suppresses "start".
                            paused = false;
                        }
                        break;
                    case PLAYBACK_ACTION_RESUME:
                        if(!started) {
                            return;
                        }

                        Log.d("viewsStatistic", "PLAYBACK_ACTION_RESUME");

                        if(player.isLiveStream()) {
                            // For live streams, resuming restarts the credited count at 0 and
                            // opens a new interval now. On-demand media keeps the position saved
                            // by PAUSED.
                            lastPositionSent = 0;
                            lastSystemTimeSent = System.currentTimeMillis() / 1000;
                        }
                        paused = false;
                        triggerStatsTimer();
                        break;
                    case PLAYBACK_ACTION_ENDED:
                        // Unlike PAUSED, this runs even if START never happened, as long as a
                        // player is set.
                        paused = true;
                        stopTimer();

                        if(player.isLiveStream()) {
                            if(lastSystemTimeSent > 0) {
                                // Counts live seconds since the last tick or resume, and takes the
                                // total from the player duration at this moment.
                                playedTime = (System.currentTimeMillis() / 1000) - lastSystemTimeSent;
                                totalTimeSeconds = player.getDuration() / 1000;
                                Log.d("viewsStatistic", "PLAYBACK_ACTION_ENDED ==== - LIVE STREAM - total_time_seconds: " + totalTimeSeconds + " - playedTime: " + playedTime);
                                if (playedTime > 0 && totalTimeSeconds > 0) {
                                    sendSingleStatistics("statistics", playedTime, totalTimeSeconds);
                                } else if (playedTime > 0) {
                                    sendStatistics("played", playedTime);
                                } else if (totalTimeSeconds > 0) {
                                    Log.e("viewsStatistic", " PLAYBACK_ACTION_ENDED - LIVESTREAM - invalid playedTime: " + playedTime);
                                    sendStatistics("time", totalTimeSeconds);
                                } else {
                                    Log.e("viewsStatistic", " PLAYBACK_ACTION_ENDED - LIVESTREAM - invalid playedTime: " + playedTime);
                                    Log.e("viewsStatistic", " PLAYBACK_ACTION_ENDED - LIVESTREAM - invalid total_time_seconds: " + totalTimeSeconds);
                                }
                            }
                        } else {
                            // Example: a total of 600 and a last report at 540 give 60 played,
                            // sent with position 600. It is then followed by a "time" report of 0.
                            playedTime = totalTimeSeconds - lastPositionSent;
                            Log.d("viewsStatistic", "PLAYBACK_ACTION_ENDED ==== total_time_seconds: " + totalTimeSeconds + " - last_position_statistics_sent: " + lastPositionSent + " - playedTime: " + playedTime);
                            if (playedTime > 0) {
                                sendSingleStatistics("statistics", playedTime, totalTimeSeconds);
                            } else {
                                sendStatistics("time", totalTimeSeconds);
                                Log.e("viewsStatistic", " PLAYBACK_ACTION_ENDED - invalid playedTime: " + playedTime);
                            }
                            sendStatistics("time", 0);
                        }

                        if(completionCallback != null) {
                            completionCallback.onComplete(true);
                            completionCallback = null;
                        }
                        break;
                    case PLAYBACK_ACTION_IMPRESSION:
                        Log.d("viewsStatistic", "PLAYBACK_ACTION_IMPRESSION");
                        sendStatistics("impression", 0);
                        break;
                    case PLAYBACK_ACTION_STATS:
                        if(player.isLiveStream()) {
                            lastSystemTimeSent = System.currentTimeMillis() / 1000;
                            // A live tick credits one fixed interval instead of measuring it.
                            // Resetting lastSystemTimeSent to now means PAUSED later counts only
                            // the part of an interval since this tick.
                            lastPositionSent += statsIntervalMs / 1000;
                            Log.d("viewsStatistic", "PLAYBACK_ACTION_STATS ==== LIVE STREAM - playedTime: " + statsIntervalMs / 1000 + " - last_position_statistics_sent: " + lastPositionSent);
                            sendSingleStatistics("statistics", statsIntervalMs / 1000, lastPositionSent);
                        } else {
                            // On-demand ticks use the same cascade as PAUSED, then move the
                            // baseline to the current position.
                            currentPositionSeconds = Math.round(player.getCurrentTime() / 1000);
                            playedTime = currentPositionSeconds - lastPositionSent;
                            Log.d("viewsStatistic", "PLAYBACK_ACTION_STATS ==== currentPositionSeconds: " + currentPositionSeconds + " - last_position_statistics_sent: " + lastPositionSent + " - playedTime: " + playedTime);
                            if (playedTime > 0 && currentPositionSeconds > 0) {
                                sendSingleStatistics("statistics", playedTime, currentPositionSeconds);
                            } else if (playedTime > 0) {
                                sendStatistics("played", playedTime);
                                Log.e("viewsStatistic", " PLAYBACK_ACTION_STATS - invalid currentPositionSeconds: " + currentPositionSeconds);
                            } else if (currentPositionSeconds > 0) {
                                sendStatistics("time", currentPositionSeconds);
                                Log.e("viewsStatistic", " PLAYBACK_ACTION_STATS - invalid playedTime: " + playedTime);
                            } else {
                                Log.e("viewsStatistic", " PLAYBACK_ACTION_STATS - invalid playedTime: " + playedTime);
                                Log.e("viewsStatistic", " PLAYBACK_ACTION_STATS - invalid currentPositionSeconds: " + currentPositionSeconds);
                            }
                            lastPositionSent = currentPositionSeconds;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Ignored when no player is set, for example after reset.
     */
    private void onTooManyRequests() {
        if (player != null) {
            player.handleTooManyRequests();
        }
    }

    /*
     * AD stats
     * */

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    /*
     * LIVE STREAMING stats
     * */

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setProgramInfo(ProgramInfo programInfo) {
        this.programInfo = programInfo;
    }

    /*
     *  VIDEOS - SEEGLES - MUSICS stats
     * */
    public void setMediaInfo(GeneralMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public void setPlayer(PlayerCallbacks player) {
        this.player = player;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** An outside ad server plays the media's ads: no ad statistics of the app's own. */
    public void setExternalAdvertisement(boolean externalAdvertisement) {
        if (externalAdvertisement) {
            this.advertisement = null;
        }
    }

    @Override
    public void onCookiesCleanup() {

    }

    /**
     * Sends one request for each content kind that is set (media, channel, ad), so a call can
     * produce up to three requests, or none. The playlist id is passed only when a playlist is
     * set, and an empty string otherwise. A channel with no program is reported under "undefined".
     */
    private void sendSingleStatistics(final String action, long playedTime, long positionTime) {
        Log.d("EitvStatisticsManager", "sendSingleStatisticsToServer - action: " + action + " - played: " + playedTime + " - time: " + positionTime);

        boolean isPlaylist = (playlist != null);

        if (mediaInfo != null) {
            HttpRequester.newMediaViews(this, mediaInfo.collection, mediaInfo.id, action, playedTime, positionTime, isPlaylist, isPlaylist ? playlist.playlistInfo.id : "");
        }
        if (channelInfo != null) {
            if (programInfo != null) {
                HttpRequester.newChannelViews(this, channelInfo.id, programInfo.id, action, playedTime, positionTime, isPlaylist);
            } else {
                HttpRequester.newChannelViews(this, channelInfo.id, "undefined", action, playedTime, positionTime, isPlaylist);
            }
        }
        if (advertisement != null) {
            // An ad is reported under the "ads" collection, with its ad_id turned into a string.
            HttpRequester.newMediaViews(this, "ads", String.valueOf(advertisement.ad_id), action, playedTime, positionTime, isPlaylist, isPlaylist ? playlist.playlistInfo.id : "");
        }
    }

    /**
     * Uses the same routing as sendSingleStatistics, but carries one value through the mediaViews
     * and channelViews calls.
     */
    private void sendStatistics(final String action, long value) {
        Log.d("EitvStatisticsManager", "sendStatisticsToServer - action: " + action + " - value: " + value);

        boolean isPlaylist = (playlist != null);

        if (mediaInfo != null) {
            HttpRequester.mediaViews(this, mediaInfo.collection, mediaInfo.id, action, value, isPlaylist, isPlaylist ? playlist.playlistInfo.id : "");
        }
        if (channelInfo != null) {
            if (programInfo != null) {
                HttpRequester.channelViews(this, channelInfo.id, programInfo.id, action, value, isPlaylist);
            } else {
                HttpRequester.channelViews(this, channelInfo.id, "undefined", action, value, isPlaylist);
            }
        }
        if (advertisement != null) {
            HttpRequester.mediaViews(this, "ads", String.valueOf(advertisement.ad_id), action, value, isPlaylist, isPlaylist ? playlist.playlistInfo.id : "");
        }
    }


    @Override
    public void showFragment(Fragment fragment) {

    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Log.d("EitvStatisticsManager", "onFailure: " +  t);

        // Only this exception is escalated. Other failures are logged and not retried.
        if(t instanceof TooManyRequestsException) {
            onTooManyRequests();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.d("EitvStatisticsManager", "onResponse: " +  response.body());

        // A 429 status in the raw reply is escalated the same way. Any other error status is only
        // logged.
        if(!response.isSuccessful() && response.raw() != null && response.raw().code() == 429) {
            onTooManyRequests();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Do nothing
    }

    @Override
    public void restartActivity() {
        // Do nothing
    }

    /**
     * Every call in this class passes true.
     */
    public interface CompletionCallback {
        void onComplete(boolean success);
    }

    private void triggerStatsTimer() {
        updateStatsTimer(true);
    }

    private void stopTimer() {
        updateStatsTimer(false);
    }

    /**
     * Cancels any existing timer first, so at most one runs per instance. Ticks fire on the
     * Timer's own thread at a fixed rate, and sendPlaybackAction moves the work back to the UI
     * thread.
     */
    private void updateStatsTimer(boolean enable) {
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }

        if (enable) {
            Log.d("viewsStatistic", "------------------ SETTING triggerStatsTimer ------------------");
            statsTimer = new Timer();
            statsTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Skips the periodic report only while active and ended
                    if (!active || ended) {
                        if (!active) {
                            sendPlaybackAction(PLAYBACK_ACTION_STATS);
                        }
                    } else {
                        sendPlaybackAction(PLAYBACK_ACTION_STATS);
                    }
                }
            }, statsIntervalMs, statsIntervalMs);
        }
    }
}
