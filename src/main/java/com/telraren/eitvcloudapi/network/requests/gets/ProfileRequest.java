/*
 * Pairs a GET of the profile list with a POST that switches profile; only the POST path starts
 * with a slash, so it resolves from the host root.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.ProfileList;
import com.telraren.eitvcloudapi.model.user.ProfileData;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ProfileRequest {

    @GET("profiles.json")
    Call<ProfileList> get();

    @POST("/profiles/switch.json")
    Call<DefaultStatusResponse> switchProfile(@Body ProfileData profileData);

}
