/*
 * Fetches Subscription from the edit.json path under a user's subscription at the host root, the
 * same prefix that DeleteSubscriptionRequest deletes.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.Subscription;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SubscriptionRequest {

    @GET("/management/users/{user_id}/subscriptions/{subscription_id}/edit.json")
    Call<Subscription> get(@Path("user_id") String userId,
                           @Path("subscription_id") String subscriptionId);

}
