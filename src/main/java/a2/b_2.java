/*
 * Contract with two hooks: one receives the Glide builder, the other the Glide instance and its
 * registry.
 */
package a2;

import android.content.Context;

import com.bumptech.glide.Registry;

@Deprecated
public interface b_2 {
    void a(Context context, com.bumptech.glide.GlideBuilder builder);

    void b(Context context, com.bumptech.glide.Glide glide, Registry registry);
}
