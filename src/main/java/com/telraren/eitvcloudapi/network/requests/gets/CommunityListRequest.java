/*
 * Fetches the community list from a path relative to the base URL, appending every options entry
 * as a query parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.CommunityInfoList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CommunityListRequest {
    @GET("communities.json")
    Call<CommunityInfoList> get(@QueryMap Map<String, String> options);
}
