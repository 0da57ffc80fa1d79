/*
 * Declares a Retrofit call that registers a user from social login data by posting it to the same
 * users endpoint as form sign-up.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.network.responses.FormUserResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NewSocialUserRequest {

    @POST("/management/users.json")
    Call<FormUserResponse> submitFormFbUser(@Body FormSocialUser formSocialUser);
}
