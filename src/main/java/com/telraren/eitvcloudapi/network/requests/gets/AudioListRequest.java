/*
 * Fetches the audio list from a path relative to the base URL, sending each options entry as a
 * query parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.AudioMediaInfoList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface AudioListRequest {
    @GET("audios.json")
    Call<AudioMediaInfoList> get(@QueryMap Map<String, String> options);
}
