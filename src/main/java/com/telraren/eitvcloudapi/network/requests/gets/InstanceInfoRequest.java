/*
 * Fetches instance information as Instance from a base-relative path, taking no parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.instance.Instance;

import retrofit2.Call;
import retrofit2.http.GET;

public interface InstanceInfoRequest {

    @GET("info.json")
    Call<Instance> get();

}
