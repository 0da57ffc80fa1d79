/*
 * Lists a user's donations; the leading slash resolves the path from the host root, id fills the
 * user segment, and options become query parameters.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.DonationsList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface DonationsListRequest {
    @GET("/management/users/{id}/donations.json")
    Call<DonationsList> get(@Path("id") String id, @QueryMap Map<String, String> options);
}
