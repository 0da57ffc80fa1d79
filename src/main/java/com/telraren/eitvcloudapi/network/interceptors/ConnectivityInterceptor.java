/*
 * Fails fast with NoConnectivityException when HttpRequester reports offline. Requests to the
 * server addresses get "app" and "app_version" query parameters. When SERVER is "weplay",
 * search-external requests get a "key" header. Any other request passes through unchanged. On a
 * SocketException, the call waits three seconds and sends once more, drawing on a retry count
 * shared by every request through this instance.
 */
package com.telraren.eitvcloudapi.network.interceptors;

import android.util.Log;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.exceptions.NoConnectivityException;

import java.io.IOException;
import java.net.SocketException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// EXCEPTIONS handler
public class ConnectivityInterceptor implements Interceptor {
    private static final String TAG = "ConnectivityInterceptor";

    /**
     * Decremented by each retry and never reset, so it bounds retries over the interceptor's
     * lifetime, not per request.
     */
    private int MAX_RETRIES;

    public ConnectivityInterceptor(int max_retries){
        this.MAX_RETRIES = max_retries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();

        //validate the network connection availability
        if ( !HttpRequester.isOnline() ){
            throw new NoConnectivityException();
        }
        try{
            // se o URL é do servidor entao adicionar parametros extras
            original = chain.request();
            HttpUrl originalHttpUrl = original.url();
            String url = originalHttpUrl.toString();
            // A substring match anywhere in the URL, for both the https and http forms.
            if(url.contains(HttpRequester.SERVER_ADDR_HTTPS) || url.contains(HttpRequester.SERVER_ADDR_HTTP)){
                // add app param
                HttpUrl newHttpUrl = originalHttpUrl.newBuilder()
                        .addQueryParameter("app", HttpRequester.APP_TYPE)
                        .addQueryParameter("app_version", HttpRequester.APP_VERSION)
                        .build();
                // builder is replaced before proceeding, so a retry from the catch block resends
                // the URL with the added parameters.
                builder = original.newBuilder().url(newHttpUrl);
                Request request = builder.build();
                return chain.proceed(request);
            }

            Request searchExternalRequest = null;
            // All three conditions must hold; a null header value skips the header.
            if(HttpRequester.SERVER.equals("weplay") && chain.request().url().toString().contains(HttpRequester.SEARCH_EXTERNAL_URL) && HttpRequester.SEARCH_EXTERNAL_HEADER != null)
                searchExternalRequest = chain.request().newBuilder().addHeader("key", HttpRequester.SEARCH_EXTERNAL_HEADER).url(originalHttpUrl).build();
            if(searchExternalRequest != null) return chain.proceed(searchExternalRequest);
            return chain.proceed(builder.build());
        }catch (SocketException socketException){
            Log.d(TAG,"ERROR: " + socketException.getMessage());
            try {
                // For example, with max_retries 2, the first two socket failures each wait 3 s and
                // retry, and the third throws NoConnectivityException.
                if(MAX_RETRIES > 0){
                    Thread.sleep(3000);
                    MAX_RETRIES--;
                }else{
                    throw new NoConnectivityException();
                }
            } catch (InterruptedException e) {
                // If interrupted during the sleep, the count is not decremented and the retry
                // still goes ahead.
                e.printStackTrace();
            }
            Log.d(TAG,"Trying again...");
            // builder holds the original request unless the server branch replaced it. A
            // SocketException from this send is not caught and propagates to the caller.
            return chain.proceed(builder.build());
        }
    }
}
