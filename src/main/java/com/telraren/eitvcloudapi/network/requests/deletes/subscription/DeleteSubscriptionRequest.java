/*
 * Retrofit call that deletes a user's subscription and sends DeleteSubscriptionData as the request
 * body, converted by the Retrofit instance's converter.
 */
package com.telraren.eitvcloudapi.network.requests.deletes.subscription;

import com.telraren.eitvcloudapi.network.requests.deletes.DeleteSubscriptionData;
import com.telraren.eitvcloudapi.network.responses.DeleteSusbscriptionResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.Path;

public interface DeleteSubscriptionRequest {
    @HTTP(method = "DELETE", path = "/management/users/{user_id}/subscriptions/{subscription_id}.json", hasBody = true)
    Call<DeleteSusbscriptionResponse> deleteSubscription(@Path("user_id") String userId,
                                                         @Path("subscription_id") String subscriptionId,
                                                         @Body DeleteSubscriptionData data);

}
