/*
 * Fetches the guide for one channel; channel_id is encoded into the base-relative path and each
 * options entry becomes a query parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.ChannelGuide;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ChannelGuideRequest {
    @GET("channels/{channel_id}/guide.json")
    Call<ChannelGuide> get(@Path("channel_id") String channel_id, @QueryMap Map<String, String> options);
}
