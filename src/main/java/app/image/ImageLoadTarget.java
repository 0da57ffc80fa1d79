package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target that shows the loaded image in an {@link ImageView} at its original size,
 * with an optional listener told of the result.
 */
public class ImageLoadTarget extends CustomTarget<Drawable> {

    private final ImageView imageView;
    private final RequestListener<Drawable> listener;

    public ImageLoadTarget(Context context, ImageView imageView, RequestListener<Drawable> listener) {
        this.imageView = imageView;
        this.listener = listener;
    }

    public RequestListener<Drawable> getListener() {
        return listener;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        imageView.setImageDrawable(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        imageView.setImageDrawable(placeholder);
    }
}
