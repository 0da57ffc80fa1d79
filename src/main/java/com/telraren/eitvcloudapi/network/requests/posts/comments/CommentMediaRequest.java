/*
 * Declares Retrofit calls that post a comment to a media item in a named collection or to a
 * channel program. Each target has two overloads that differ only in body type, so the compiler
 * picks a plain comment or a reply from the static type of the argument.
 */
package com.telraren.eitvcloudapi.network.requests.posts.comments;

import com.telraren.eitvcloudapi.network.responses.CommentMediaResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CommentMediaRequest {

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL's path
     * rather than the host root.
     */
    @POST("{collection}/{media_id}/comments.json")
    Call<CommentMediaResponse> commentMedia(@Path("collection") String collection,
                                            @Path("media_id") String mediaId,
                                            @Body CommentData postData);

    /**
     * Same endpoint as the plain comment; only the serialized reply body differs.
     */
    @POST("{collection}/{media_id}/comments.json")
    Call<CommentMediaResponse> commentMedia(@Path("collection") String collection,
                                            @Path("media_id") String mediaId,
                                            @Body CommentDataReply replyData);

    /**
     * Program is nested under channel, and both ids are substituted into the path.
     */
    @POST("channels/{channel_id}/programs/{program_id}/comments.json")
    Call<CommentMediaResponse> commentChannel(@Path("channel_id") String channelId,
                                              @Path("program_id") String programId,
                                              @Body CommentData postData);

    @POST("channels/{channel_id}/programs/{program_id}/comments.json")
    Call<CommentMediaResponse> commentChannel(@Path("channel_id") String channelId,
                                              @Path("program_id") String programId,
                                              @Body CommentDataReply replyData);
}
