/*
 * Retrofit service that posts a payment for one media item: the caller-chosen collection and the
 * item id fill a path relative to the base URL, and the subscriber data goes as the request body.
 */
package com.telraren.eitvcloudapi.network.requests.posts.subscriptions;

import com.telraren.eitvcloudapi.network.responses.PayTVODMediaResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PayTVODRequest {

    /**
     * No leading slash, so Retrofit appends this path to any path already in the base URL.
     */
    @POST("{collection}/{id}/payment.json")
    Call<PayTVODMediaResponse> payTVODMedia(@Path("collection") String collection, @Path("id") String id, @Body SubscriptionUserData subscriptionUserData);

}
