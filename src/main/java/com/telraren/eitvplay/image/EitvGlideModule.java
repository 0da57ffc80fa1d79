/*
 * Configures Glide for the whole app. Every GlideUrl is downloaded through an OkHttp client built
 * with the project's SSL socket factory, trust manager and hostname verifier. The decoded-resource
 * memory cache is limited to a fixed size. The @GlideModule annotation lets Glide's annotation
 * processor pick this class up.
 */
package com.telraren.eitvplay.image;

import com.bumptech.glide.module.AppGlideModule;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.telraren.eitvcloudapi.network.security.EiTVHostNameVerifier;
import com.telraren.eitvcloudapi.network.security.EiTVSSLSocketFactory;

import java.io.InputStream;

import com.bumptech.glide.load.model.GlideUrl;

import okhttp3.OkHttpClient;

/**
 * The glide module.
 */
@GlideModule
public class EitvGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(new EiTVSSLSocketFactory(), EiTVSSLSocketFactory.getTrustManager());
        builder.hostnameVerifier(new EiTVHostNameVerifier());
        OkHttpClient client = builder.build();
        // replace, rather than append, removes Glide's default URL loader, so no image request
        // bypasses this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024*1024 = 1,048,576 bytes, so roughly 1 MiB of images stays in memory before
        // least-recently-used entries are evicted.
        int cacheSizeBytes = 1024*1024;
        builder.setMemoryCache(new LruResourceCache(cacheSizeBytes));
    }
}
