/*
 * Fetches a Playlist from a path built from the playlist id, collection and media id, each an
 * encoded segment, with no query options.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Playlist;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PlaylistMediaRequest {
    @GET("playlists/{playlistId}/{collection}/{mediaId}.json")
    Call<Playlist> get(@Path("playlistId") String playlistId, @Path("collection") String collection, @Path("mediaId") String mediaId);
}
