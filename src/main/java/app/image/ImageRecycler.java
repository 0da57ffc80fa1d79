package app.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Releases the image a view shows: cancels its Glide request and drops its drawable.
 */
public class ImageRecycler {

    public static void recycle(ImageView imageView) {
        Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
        imageView.setImageDrawable(null);
    }

    /** Frees the images kept in memory (the system is short of memory). */
    public static void recycle() {
        Glide.get(com.telraren.eitvplay.EitvApplication.getApplicationInstance()).clearMemory();
    }
}
