package com.telraren.eitvplay.image;

import glidemodules.a_2;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.telraren.eitvcloudapi.network.security.EiTVHostNameVerifier;
import com.telraren.eitvcloudapi.network.security.EiTVSSLSocketFactory;

import java.io.InputStream;

import r1.g_2;

import okhttp3.OkHttpClient;

/**
 * The glide module.
 */
public class EitvGlideModule extends a_2 {
    @Override
    public void a(Context context, Glide glide, Registry registry) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(new EiTVSSLSocketFactory(), EiTVSSLSocketFactory.getTrustManager());
        builder.hostnameVerifier(new EiTVHostNameVerifier());
        OkHttpClient client = builder.build();
        registry.b(g_2.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    @Override
    public void b(Context context, GlideBuilder builder) {
        int cacheSizeBytes = 1024*1024;
        builder.b(new p1.g_2(cacheSizeBytes));
    }
}
