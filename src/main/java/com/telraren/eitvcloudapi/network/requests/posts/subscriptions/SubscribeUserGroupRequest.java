/*
 * Retrofit service that subscribes a user to one user group, putting the group id into a path
 * relative to the base URL and sending the subscriber data as the request body.
 */
package com.telraren.eitvcloudapi.network.requests.posts.subscriptions;

import com.telraren.eitvcloudapi.network.responses.SubscribeUserGroupResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SubscribeUserGroupRequest {

    @POST("user_groups/{user_group_id}/subscribe.json")
    Call<SubscribeUserGroupResponse> subscribeUserGroup(@Path("user_group_id") String user_group_id, @Body SubscriptionUserData subscriptionUserData);
}
