/*
 * Fetches a newly generated activation code from a fixed endpoint with no parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.ActivationCode;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ActivationCodeRequest {

    @GET("/activate_generate.json")
    Call<ActivationCode> get();

}
