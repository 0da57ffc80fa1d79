package com.telraren.eitvcloudapi.network.requests.posts;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a views statistic (views.json) of a media played inside a playlist.
 */
public class MediaViewsStringData {

    @SerializedName("action")
    public String action;

    @SerializedName("value")
    public long value;

    @SerializedName("playlist_id")
    public String playlist_id;

    public MediaViewsStringData(String action, long value, String playlistId) {
        this.action = action;
        this.value = value;
        this.playlist_id = playlistId;
    }
}
