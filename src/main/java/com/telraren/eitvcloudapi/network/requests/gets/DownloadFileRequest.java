/*
 * Downloads any URL as a raw body; when the @Url value is absolute, it replaces the base URL
 * entirely.
 */
package com.telraren.eitvcloudapi.network.requests.gets;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DownloadFileRequest {

    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
