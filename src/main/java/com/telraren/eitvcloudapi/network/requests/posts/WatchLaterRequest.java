/*
 * Posts a WatchLaterData action to the host-root watch_later.json and returns the raw response
 * body unparsed.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

import okhttp3.ResponseBody;

public interface WatchLaterRequest {

    @POST("/watch_later.json")
    Call<ResponseBody> submitWatchLater(@Body WatchLaterData data);

}
