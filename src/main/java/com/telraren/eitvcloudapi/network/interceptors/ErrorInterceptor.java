/*
 * Sends the request once. If a non-200 response arrives while online, it resends up to
 * max_attempts times until the response is successful. A final null response throws IOException
 * when online and NoConnectivityException when offline. Otherwise the response headers go to
 * HttpRequester.parseCookies and the response is returned.
 */
package com.telraren.eitvcloudapi.network.interceptors;

import android.util.Log;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.exceptions.NoConnectivityException;

import java.io.IOException;
import java.net.SocketException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorInterceptor implements Interceptor {
    private static final String TAG = "ErrorInterceptor";

    private int max_attempts;

    public ErrorInterceptor(int max_attempts) {
        this.max_attempts = max_attempts;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request original = chain.request();
        Response response = null;
        // try the request
        try {
            // A SocketException is swallowed and leaves response null; other IOExceptions
            // propagate.
            response = chain.proceed(original);
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // True only when a response arrived. A null from the first send skips the retries and
        // reaches the throw below. For example, a 500 with max_attempts 3 allows up to three more
        // sends.
        boolean error = (response != null && response.code() != 200);

        if(error && HttpRequester.isOnline()){
            int tryCount = 0;
            while ((response == null || !response.isSuccessful()) && tryCount < max_attempts) {
                Log.d(TAG, "Request is not successful: " + original.url() + " - tryCount: " + tryCount);

                tryCount++;
                // retry the request
                try {
                    if (response != null) {
                        // The previous response is closed before resending.
                        response.close();
                    }
                    // Reset first, so a retry that throws leaves null and the loop keeps trying.
                    response = null;
                    response = chain.proceed(original);
                } catch (SocketException socketException) {
                    socketException.printStackTrace();
                }
            }
        }

        if(response == null){
            // response is null
            if(HttpRequester.isOnline()){
                throw new IOException("ErrorInterceptor: (response == null)");
            }else{
                throw new NoConnectivityException();
            }
        }else{
            // Cookies are read from the final response whatever its status code.
            HttpRequester.parseCookies(response.headers().toMultimap());
        }

        // otherwise just pass the original response on
        return response;
    }
}
