/*
 * Reports views of a media item or of a channel program and returns the raw response body
 * unparsed. Several methods share a name and URL and differ only in body class. Java overload
 * resolution on the argument's static type picks the method, and the converter serializes that
 * class, so only the body shape changes. A bare null body argument is therefore ambiguous and does
 * not compile.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import okhttp3.ResponseBody;

public interface MediaViewsRequest {

    /**
     * collection and media_id fill the path, e.g. videos/42/views.json.
     */
    @POST("{collection}/{media_id}/views.json")
    Call<ResponseBody> mediaViews(@Path("collection") String collection,
                                  @Path("media_id") String mediaId,
                                  @Body MediaViewsBooleanData mediaViewsData);

    @POST("{collection}/{media_id}/views.json")
    Call<ResponseBody> mediaViews(@Path("collection") String collection,
                                  @Path("media_id") String mediaId,
                                  @Body MediaViewsStringData mediaViewsData);

    /**
     * Channel programs use a fixed channels path with two ids instead of a collection placeholder.
     */
    @POST("channels/{channel_id}/programs/{program_id}/views.json")
    Call<ResponseBody> channelViews(@Path("channel_id") String channel_id,
                                  @Path("program_id") String programId,
                                  @Body MediaViewsBooleanData mediaViewsData);


    @POST("{collection}/{media_id}/views.json")
    Call<ResponseBody> mediaViews(@Path("collection") String collection,
                                  @Path("media_id") String mediaId,
                                  @Body NewMediaViewsStringData mediaViewsData);

    /**
     * Overloads the channelViews method above by body type only; the URL is identical.
     */
    @POST("channels/{channel_id}/programs/{program_id}/views.json")
    Call<ResponseBody> channelViews(@Path("channel_id") String channel_id,
                                    @Path("program_id") String programId,
                                    @Body NewMediaViewsBooleanData mediaViewsData);


    @POST("{collection}/{media_id}/views.json")
    Call<ResponseBody> mediaViews(@Path("collection") String collection,
                                  @Path("media_id") String mediaId,
                                  @Body NewMediaViewsBooleanData mediaViewsData);

}
