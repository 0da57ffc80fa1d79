/*
 * Both methods read the same user info endpoint and parse a User.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.user.User;

import retrofit2.Call;

import retrofit2.http.GET;

public interface UserRequest {
    @GET("management/users/info.json")
    Call<User> get();

    /**
     * Same endpoint with a fixed payment=true query parameter in the URL.
     */
    @GET("management/users/info.json?payment=true")
    Call<User> getPaymentInfo();

}
