package images;

import com.bumptech.glide.load.DataSource;

/**
 * Told when an image loaded by {@link app.image.ImageLoader} is ready (the resource is a Bitmap).
 */
public class ImageLoadListener {
    public void onImageLoaded(Object resource, DataSource source) {
    }
}
