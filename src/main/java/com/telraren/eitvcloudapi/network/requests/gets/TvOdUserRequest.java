/*
 * Fetches one TVOD record of a user, e.g. management/users/7/tvods/3.json for user 7 and TVOD 3.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.TvOdInfoId;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface TvOdUserRequest {

    @GET("management/users/{user_id}/tvods/{tvod_id}.json")
    Call<TvOdInfoId> get(@Path("user_id") String userId, @Path("tvod_id") String tvodId);
}
