package a2;

import android.content.Context;

import com.bumptech.glide.Registry;

@Deprecated
public interface b_2 {
    void a(Context context, com.bumptech.glide.d_2 builder);

    void b(Context context, com.bumptech.glide.c_2 glide, Registry registry);
}
