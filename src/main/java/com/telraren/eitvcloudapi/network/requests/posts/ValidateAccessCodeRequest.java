/*
 * Posts an AccessCodeData body to code_redeems.json, relative to the base URL, and parses the
 * reply as AccessCode.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.telraren.eitvcloudapi.model.AccessCode;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ValidateAccessCodeRequest {

    @POST("code_redeems.json")
    public Call<AccessCode> validateCode(@Body AccessCodeData codeData);

}
