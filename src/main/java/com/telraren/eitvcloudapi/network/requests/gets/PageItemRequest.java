/*
 * Fetches carousel data as PageMedia from a base-relative path, with options sent as query
 * parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.PageMedia;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface PageItemRequest {
    @GET("carousel.json")
    Call<PageMedia> get(@QueryMap Map<String, String> options);
}
