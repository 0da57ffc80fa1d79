/*
 * Queries the host-root sessions/new.json with caller-built query parameters and parses the reply
 * as a SocialNetworkUser.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.user.SocialNetworkUser;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface VerifySocialUserRequest {

    @GET("/sessions/new.json")
    Call<SocialNetworkUser> get(@QueryMap() Map<String, String> options);

}
