/*
 * Adds the stored cookie string with its "columns=" parts removed, plus "Cache-Control: no-cache",
 * to each request. It also adds User-Profile and Accept-Language headers read from HttpRequester's
 * static state.
 */
package com.telraren.eitvcloudapi.network.interceptors;

import com.telraren.eitvcloudapi.network.HttpRequester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    /**
     * volatile, so a change from another thread is visible to the next request. Null is turned
     * into "" so split always has a string to work on.
     */
    private volatile String cookie;

    public CookieInterceptor(String cookie){
        this.cookie = cookie;
        if(this.cookie == null) this.cookie = "";
    }

    private String removeUnnecessaryCookies(String cookie){
        // For example, "a=1;columns=x;b=2" becomes "a=1;b=2". Any part containing "columns=",
        // wherever it appears, is dropped.
        ArrayList<String> cookies = new ArrayList<String>(Arrays.asList(cookie.split(";")));
        Iterator<String> iter = cookies.iterator();
        while(iter.hasNext()){
            String value = iter.next();
            if(value.contains("columns=")) iter.remove();
        }
        return String.join(";",cookies);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request.Builder builder = chain.request().newBuilder();
        // addHeader appends, so a Cookie header already on the request stays alongside this one.
        builder.addHeader("Cookie",removeUnnecessaryCookies(cookie));
        builder.addHeader("Cache-Control", "no-cache");

        if(!HttpRequester.USER_PROFILE_ID.isEmpty()) builder.addHeader("User-Profile", HttpRequester.USER_PROFILE_ID);
        // Accept-Language is sent only when a language is set and HttpRequester reports no
        // cookies.
        if(!HttpRequester.CURRENT_LANGUAGE.isEmpty() && !HttpRequester.haveCookies()) builder.addHeader("Accept-Language", HttpRequester.CURRENT_LANGUAGE);

        return chain.proceed(builder.build());
    }
}
