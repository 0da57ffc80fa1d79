/*
 * Retrofit service that posts card data to the relative v1/payment_token path and reads the reply
 * as IuguTokenResponse.
 */
package com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu;

import com.telraren.eitvcloudapi.network.responses.IuguTokenResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IuguTokenRequest {

    @POST("v1/payment_token")
    Call<IuguTokenResponse> requestIuguToken(@Body IuguTokenRequestData iuguTokenRequestData);
}
