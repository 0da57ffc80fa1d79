/*
 * Reads one comment under a channel program into CommentReplies, using the path shape of
 * DeleteCommentRequest's channel call but resolved relative to the base URL rather than the host
 * root; options become query parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.CommentReplies;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CommentChannelRepliesRequest {
    @GET("channels/{channel_id}/programs/{program_id}/comments/{comment_id}.json")
    Call<CommentReplies> get(@Path("channel_id") String channel_id,
                             @Path("program_id") String program_id,
                             @Path("comment_id") String comment_id,
                             @QueryMap Map<String, String> options);
}
