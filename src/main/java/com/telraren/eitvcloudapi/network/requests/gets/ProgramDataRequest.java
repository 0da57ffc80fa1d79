/*
 * Fetches program data for a channel; channel_id fills the base-relative path and each options
 * entry becomes a query parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Program;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ProgramDataRequest {
    @GET("channels/{channel_id}/program.json")
    Call<Program> get(@Path("channel_id") String channel_id, @QueryMap Map<String, String> options);
}
