/*
 * Subscribes to or unsubscribes from a channel by id using bodiless POSTs that differ only in the
 * last path segment; both parse a DefaultPostResponse.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.telraren.eitvcloudapi.network.responses.DefaultPostResponse;

import retrofit2.Call;

import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SubscribeChannelRequest {

    @POST(" /channels/{channel_id}/subscribe.json ")
    Call<DefaultPostResponse> subscribe(@Path("channel_id") String channelId);

    @POST(" /channels/{channel_id}/unsubscribe.json ")
    Call<DefaultPostResponse> unsubscribe(@Path("channel_id") String channelId);

}
