/*
 * Fetches the custom fields list for the given collection from a base-relative management path,
 * with no query options.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.customfields.CustomFieldsList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CustomFieldsRequest {
    @GET("management/{collection}/custom_fields.json")
    Call<CustomFieldsList> get(@Path("collection") String collection);
}
