/*
 * Fetches one archive item by id; the path has no leading slash, so it resolves relative to the
 * base URL, and options become query parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.ArchiveMedia;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ArchiveMediaRequest {

    @GET("archives/{id}.json")
    Call<ArchiveMedia> get(@Path("id") String id,
                           @QueryMap Map<String, String> options);

}
