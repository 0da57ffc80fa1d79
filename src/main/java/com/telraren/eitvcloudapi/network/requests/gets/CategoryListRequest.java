/*
 * Fetches the category list relative to the base URL, with each options entry appended as a query
 * parameter.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.CategoryInfoList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CategoryListRequest {
    @GET("categories.json")
    Call<CategoryInfoList> get(@QueryMap Map<String, String> options);
}
