/*
 * Fetches the subtitle list for one media item, e.g. videos/42/subtitles.json for collection
 * videos and id 42.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.SubtitleList;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SubtitlesRequest {
    @GET("{collection}/{id}/subtitles.json")
    Call<SubtitleList> get(
        @Path("collection") String collection,
        @Path("id") String mediaId);
}
