/*
 * Registers a device for a user by posting a UserDevice body, and unregisters it with a DELETE on
 * that device's own path. Both parse a DefaultStatusResponse and resolve from the host root
 * because of the leading slash.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.telraren.eitvcloudapi.model.user.UserDevice;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserDeviceRequest {

    @POST("/management/users/{user_id}/devices")
    Call<DefaultStatusResponse> registerUserDevice(@Path("user_id") String userId,
                                                   @Body UserDevice userDevice);

    @DELETE("/management/users/{user_id}/devices/{device_id}")
    Call<DefaultStatusResponse> unregisterUserDevice(@Path("user_id") String userId,
                                                     @Path("device_id") String deviceId);
}
