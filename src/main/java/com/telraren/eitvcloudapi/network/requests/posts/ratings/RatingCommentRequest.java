/*
 * Declares Retrofit calls that post a rating for one comment, either on a media item in a named
 * collection or on a channel program. Both calls return a RatingCommentResponse.
 */
package com.telraren.eitvcloudapi.network.requests.posts.ratings;

import com.telraren.eitvcloudapi.network.responses.RatingCommentResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RatingCommentRequest {

    /**
     * The path has no leading slash, so it resolves against the base URL's path, unlike the rooted
     * paths in RatingContentRequest.
     */
    @POST("{collection}/{media_id}/comments/{comment_id}/ratings.json")
    Call<RatingCommentResponse> ratingCommentMedia(@Path("collection") String collection,
                                                   @Path("media_id") String mediaId,
                                                   @Path("comment_id") String commentId,
                                                   @Body RatingData ratingData);

    /**
     * Three ids fill the path: the channel, the program, and then the comment being rated.
     */
    @POST("channels/{channel_id}/programs/{program_id}/comments/{comment_id}/ratings.json")
    Call<RatingCommentResponse> ratingCommentChannels(@Path("channel_id") String channelId,
                                                      @Path("program_id") String programId,
                                                      @Path("comment_id") String commentId,
                                                      @Body RatingData ratingData);
}
