/*
 * Fetches the playlist list from a base-relative path, sending each options entry as a query
 * parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.PlaylistInfoList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface PlaylistRequest {
    @GET("playlists.json")
    Call<PlaylistInfoList> get(@QueryMap Map<String, String> options);
}
