/*
 * Fetches the event list from a base-relative path, appending each options entry as a query
 * parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.EventMediaInfoList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface EventListRequest {

    @GET("events.json")
    Call<EventMediaInfoList> get(@QueryMap Map<String, String> options);
}
