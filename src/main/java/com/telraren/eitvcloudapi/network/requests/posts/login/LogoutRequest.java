/*
 * Declares two Retrofit DELETE calls to the device signout endpoint. They differ only in name, and
 * each sends the caller's map as query parameters.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.network.responses.DefaultPostResponse;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.DELETE;
import retrofit2.http.QueryMap;

public interface LogoutRequest {

    @DELETE("/device_signout")
    Call<DefaultPostResponse> logoutRevokeToken(@QueryMap Map<String, String> queryParams);

    @DELETE("/device_signout")
    Call<DefaultPostResponse> logout(@QueryMap Map<String, String> queryParams);
}
