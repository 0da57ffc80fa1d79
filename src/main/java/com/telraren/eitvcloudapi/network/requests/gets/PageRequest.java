/*
 * Fetches one page by id as Page; the id is encoded into the path and options become query
 * parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.pages.Page;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface PageRequest {
    @GET("pages/{id}.json")
    Call<Page> get(@Path("id") String id, @QueryMap Map<String, String> options);
}
