/*
 * Sends a parental control PIN or revokes it at the same host-root path; revoking uses DELETE with
 * no body.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;

public interface ValidateParentalControl {

    @POST("/management/users/parental_control.json")
    Call<DefaultStatusResponse> sendPin(@Body ParentalControlPin pin);

    @DELETE("/management/users/parental_control.json")
    Call<DefaultStatusResponse> revokePin();
}
