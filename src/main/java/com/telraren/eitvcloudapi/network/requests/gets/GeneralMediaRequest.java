/*
 * Fetches a media item of any collection as GeneralMedia; collection and id fill encoded path
 * segments and options become query parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.GeneralMedia;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface GeneralMediaRequest {
    @GET("{collection}/{id}.json")
    Call<GeneralMedia> get(@Path("collection") String collection, @Path("id") String id, @QueryMap Map<String, String> options);
}
