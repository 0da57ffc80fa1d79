/*
 * Declares a Retrofit call that posts a RemoveUserData body to the remove endpoint of the user
 * whose id fills the path.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RemoveUserRequest {

    @POST("/management/users/{id}/remove.json")
    Call<DefaultStatusResponse> removeUser(
            @Path("id") String id,
            @Body RemoveUserData data);
}
