/*
 * Retrofit DELETE calls that remove a comment, either under a media item of a collection or under
 * a channel program.
 */
package com.telraren.eitvcloudapi.network.requests.deletes.comments;

import com.telraren.eitvcloudapi.network.responses.DeleteCommentResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Path;

public interface DeleteCommentRequest {
    /**
     * The leading slash makes the path resolve from the host root, dropping any path part of the
     * base URL.
     */
    @DELETE("/{collection}/{media_id}/comments/{comment_id}.json")
    Call<DeleteCommentResponse> deleteMediaComment(@Path("collection") String collection,
                                                   @Path("media_id") String mediaId,
                                                   @Path("comment_id") String commentId);

    /**
     * Path values are URL-encoded, so an id containing a slash cannot span segments.
     */
    @DELETE("/channels/{channel_id}/programs/{program_id}/comments/{comment_id}.json")
    Call<DeleteCommentResponse> deleteChannelComment(@Path("channel_id") String channel_id,
                                                     @Path("program_id") String program_id,
                                                     @Path("comment_id") String commentId);

}
