/*
 * Declares the Retrofit call that posts login and password credentials to the sessions endpoint
 * and returns a status response.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginRequest {

    @POST("/sessions.json")
    Call<DefaultStatusResponse> login(@Body LoginData postData);
}
