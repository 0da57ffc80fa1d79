/*
 * Reads one comment of a media item into CommentReplies; collection, media_id and comment_id each
 * fill one encoded path segment, the path is base-relative, and options become query parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.CommentReplies;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CommentRepliesRequest {
    @GET("{collection}/{media_id}/comments/{comment_id}.json")
    Call<CommentReplies> get(@Path("collection") String collection,
                             @Path("media_id") String media_id,
                             @Path("comment_id") String comment_id,
                             @QueryMap Map<String, String> options);
}
