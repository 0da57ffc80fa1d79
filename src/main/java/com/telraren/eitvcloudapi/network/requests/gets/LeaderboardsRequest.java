/*
 * Fetches leaderboards from a host-root path, ignoring any base URL path prefix; options become
 * query parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Leaderboards;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface LeaderboardsRequest {

    @GET("/achievements/leaderboards.json")
    Call<Leaderboards> get(@QueryMap Map<String, String> options);

}
