/*
 * Fetches a cached guide either from the base-relative cached_guide.json with query options, or
 * from a caller-given URL that bypasses the base URL when absolute.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.GuideCached;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface GuideCachedRequest {
    @GET("cached_guide.json")
    Call<GuideCached> get(@QueryMap Map<String, String> options);

    @GET
    Call<GuideCached> getFromInfo(@Url String url);
}
