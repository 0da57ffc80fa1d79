/*
 * Fetches a user's data as GenericUser from a host-root management edit path keyed by user id.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.user.GenericUser;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface EditUserRequest {

    @GET("/management/users/{id}/edit.json")
    Call<GenericUser> get(@Path("id") String id);

}
