/*
 * Declares a Retrofit call that posts ResetPasswordData to the password resets endpoint and
 * returns a status response.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ResetPasswordRequest {

    @POST("/password_resets.json")
    Call<DefaultStatusResponse> resetPassword(@Body ResetPasswordData postData);
}
