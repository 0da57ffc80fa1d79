/*
 * Lists videos from videos.json relative to the base URL, passing each options entry as a query
 * parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.VideoMediaInfoList;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface VideoListRequest {

    @GET("videos.json")
    Call<VideoMediaInfoList> get(@QueryMap() Map<String, String> options);

}
