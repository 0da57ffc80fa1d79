package com.telraren.eitvcloudapi.network.requests.posts;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a views statistic (views.json) with the played time and the position, of a media played inside a playlist.
 */
public class NewMediaViewsStringData {

    @SerializedName("action")
    public String action;

    @SerializedName("played")
    public long played;

    @SerializedName("time")
    public long time;

    @SerializedName("playlist_id")
    public String playlist_id;

    public NewMediaViewsStringData(String action, long played, long time, String playlistId) {
        this.action = action;
        this.played = played;
        this.time = time;
        this.playlist_id = playlistId;
    }
}
