/*
 * Search calls that return Search: two identical search.json queries, a channel lookup parsed as
 * Search, and a caller-supplied URL.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Search;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface SearchRequest {
    @GET("search.json")
    Call<Search> search(@QueryMap Map<String, String> options);

    /**
     * Same path and query handling as search; only the method name differs.
     */
    @GET("search.json")
    Call<Search> searchCategories(@QueryMap Map<String, String> options);

    @GET("channels/{channelId}.json")
    Call<Search> searchChannel(@Path("channelId") String channelId, @QueryMap Map<String, String> options);

    @GET
    Call<Search> searchExternal(@Url String url);

}
