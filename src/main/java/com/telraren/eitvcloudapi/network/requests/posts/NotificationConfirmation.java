/*
 * Posts a receipt confirming a notification, with no body and options sent as query parameters.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.telraren.eitvcloudapi.network.responses.DefaultPostResponse;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface NotificationConfirmation {

    @POST("notifications/{notfication_id}/receipts")
    Call<DefaultPostResponse> confirm(@Path("notfication_id") String notificationId,
                                      @QueryMap() Map<String, String> options);
}
