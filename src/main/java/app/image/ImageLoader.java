package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.imageview.ShapeableImageView;

import cache.ImageCache;

/**
 * Loads the app's images (thumbnails, avatars, icons) into views with Glide.
 * A null or empty url clears the view.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void load(Fragment fragment, String url, ImageView imageView) {
        Glide.with(fragment).load(url).into(imageView);
    }

    /**
     * Loads the image into the view and keeps its bitmap in {@link ImageCache} under the given key,
     * so it can be shown when the app is offline.
     */
    public static void load(Context context, String url, ImageView imageView, final String cacheKey) {
        Glide.with(context).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // a copy: Glide reuses the bitmaps it hands out once the view is cleared
                ImageCache.putBitmap(cacheKey, resource.copy(resource.getConfig(), false));
                return false;
            }
        }).into(imageView);
    }

    public static void load(Context context, String url, ImageLoadTarget target) {
        Glide.with(context).load(url).listener(target.getListener()).into(target);
    }

    public static void loadResource(Context context, int resourceId, ImageView imageView) {
        Glide.with(context).load(resourceId).into(imageView);
    }

    public static void loadAvatar(Context context, String url, ShapeableImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Loads the image as a bitmap and hands it to the listener. */
    public static void load(Context context, String url, final images.ImageLoadListener listener) {
        Glide.with(context).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                listener.onImageLoaded(resource, dataSource);
                return false;
            }
        }).submit();
    }
}
