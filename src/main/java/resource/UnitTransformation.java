/*
 * Provides one shared Glide Transformation, reached through getInstance, that returns whatever
 * transform receives and adds nothing to the disk cache key.
 */
package resource;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;

import java.security.MessageDigest;

/** Transformation that hands the resource back unchanged. */
public final class UnitTransformation<T> implements Transformation<T> {
    /**
     * One untyped instance serves every type parameter, since it holds no state and getInstance
     * casts it unchecked.
     */
    private static final Transformation<?> IDENTITY = new UnitTransformation<>();

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    private UnitTransformation() {
    }

    public static <T> UnitTransformation<T> getInstance() {
        return (UnitTransformation) IDENTITY;
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int width, int height) {
        return resource;
    }
}
