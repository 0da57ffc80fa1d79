/*
 * Declares Retrofit calls that rate a whole media item or a channel program, sending RatingData
 * and receiving a RatingContentResponse.
 */
package com.telraren.eitvcloudapi.network.requests.posts.ratings;

import com.telraren.eitvcloudapi.network.responses.RatingContentResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RatingContentRequest {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL.
     */
    @POST("/{collection}/{media_id}/ratings.json")
    Call<RatingContentResponse> ratingContentMedia(@Path("collection") String collection,
                                                   @Path("media_id") String mediaId,
                                                   @Body RatingData ratingData);

    @POST("/channels/{channel_id}/programs/{program_id}/ratings.json")
    Call<RatingContentResponse> ratingContentChannels(@Path("channel_id") String channelId,
                                                      @Path("program_id") String programId,
                                                      @Body RatingData ratingData);

}
