/*
 * Lists user groups from user_groups.json relative to the base URL, sending each entry of the
 * caller's options map as a query parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.UserGroupInfoList;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface UserGroupListRequest {

    @GET("user_groups.json")
    Call<UserGroupInfoList> get(@QueryMap() Map<String, String> options);

}
