/*
 * Requests a PagSeguro payment session id, either for a media item's payment or for a user group;
 * both use host-root paths and return PagSeguroSessionIdResponse.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import com.telraren.eitvcloudapi.network.responses.PagSeguroSessionIdResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface NewPagSeguroSessionId {

    /**
     * Collection and media id pick the item, and each params entry is sent as a query parameter.
     */
    @GET("/{collection}/{media_id}/payment/pagseguro_session.json")
    Call<PagSeguroSessionIdResponse> getTVODPagSeguroSessionid(@Path("collection") String collection,
                                                               @Path("media_id") String mediaId,
                                                               @QueryMap Map<String, String> params);

    @GET("/user_groups/{user_group_id}/pagseguro_session.json")
    Call<PagSeguroSessionIdResponse> getUserGroupPagSeguroSessionid(@Path("user_group_id") String userGroupId);

}
