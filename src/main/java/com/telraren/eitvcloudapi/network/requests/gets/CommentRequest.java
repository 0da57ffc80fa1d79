/*
 * Reads a single comment as Comment; it shares CommentRepliesRequest's URL shape but takes no
 * query options and maps to a different type.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Comment;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CommentRequest {
    @GET("{collection}/{id}/comments/{comment_id}.json")
    Call<Comment> get(@Path("collection") String collection,
                      @Path("id") String id,
                      @Path("comment_id") String comment_id);
}
