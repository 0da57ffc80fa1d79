/*
 * Fetches one user group by id from user_groups/{id}.json, adding each options entry as a query
 * parameter and parsing the reply as UserGroup.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.UserGroup;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface UserGroupRequest {

    @GET("user_groups/{id}.json")
    Call<UserGroup> get(@Path("id") String id, @QueryMap() Map<String, String> options);

}
