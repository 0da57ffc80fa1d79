/*
 * Fetches a signed retrieval link; format=auto and sign=true are fixed query parameters on the
 * host-root path.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.model.SignedLink;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SignedLinkRequest {
    @GET("/{collection}/{id}/retrieve?format=auto&sign=true")
    Call<SignedLink> get(@Path("collection") String collection, @Path("id") String id);
}
