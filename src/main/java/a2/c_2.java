/*
 * Base class whose Glide registry hook does nothing unless a subclass overrides it.
 */
package a2;

import android.content.Context;

import com.bumptech.glide.Registry;

public abstract class c_2 {
    public void a(Context context, com.bumptech.glide.Glide glide, Registry registry) {
    }
}
