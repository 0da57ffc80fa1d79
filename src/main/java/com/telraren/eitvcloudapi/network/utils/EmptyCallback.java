/*
 * Retrofit callback whose success and failure handlers both do nothing, so any response or error
 * is discarded.
 */
package com.telraren.eitvcloudapi.network.utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmptyCallback implements Callback {

    @Override
    public void onFailure(Call call, Throwable e) {
    }

    @Override
    public void onResponse(Call call, Response response) {
    }
}
