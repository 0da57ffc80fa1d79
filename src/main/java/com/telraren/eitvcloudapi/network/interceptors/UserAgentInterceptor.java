/*
 * Sets User-Agent to a fixed app string on every request. header() replaces any existing
 * User-Agent value instead of adding a second one.
 */
package com.telraren.eitvcloudapi.network.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
    private String agent = "AndroidApp / com.telraren.eitvcloudapi";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String userAgent = "User-Agent";
        builder.header(userAgent, agent);

        return chain.proceed(builder.build());
    }
}
