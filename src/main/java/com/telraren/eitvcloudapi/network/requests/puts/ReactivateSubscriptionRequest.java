/*
 * Retrofit service that reactivates one subscription of a user by sending a POST with no body to a
 * host-root path built from both ids.
 */
package com.telraren.eitvcloudapi.network.requests.puts;

import com.telraren.eitvcloudapi.network.responses.ReactivateSubscriptionResponse;

import retrofit2.Call;

import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ReactivateSubscriptionRequest {

    @POST("/management/users/{user_id}/subscriptions/{subscription_id}/reactivate.json")
    Call<ReactivateSubscriptionResponse> reactivateSubscription(@Path("user_id") String user_id, @Path("subscription_id") String subscription_id);

}
