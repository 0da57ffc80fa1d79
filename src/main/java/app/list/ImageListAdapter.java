/*
 * Shows a list of image URLs as small image rows: each stored item is cast to a String and handed
 * to the image loader together with a target that wraps the row's view. Every row has the same
 * single view type, with no header handling.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.image.ImageLoadTarget;
import app.image.ImageLoader;

public class ImageListAdapter extends BaseListAdapter
{
    public class ImageViewHolder extends RecyclerView.ViewHolder
    {
        public ImageViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    @Override
    public void addUnique(Object o)
    {
        // Same duplicate check as the base class, by equals on the stored value, but without
        // synchronizing on the base lock.
        if (!items.contains(o)) {items.add(o);}
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(EitvApplication.getApplicationInstance()).inflate(R.layout.image_view_40dp, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        AppCompatImageView imageView = (AppCompatImageView)((ImageViewHolder)holder).itemView;
        // Every item must be a String URL, since the cast fails for any other type.
        String url = (String)items.get(position);
        ImageLoader.load(EitvApplication.getApplicationInstance(), url, new ImageLoadTarget(EitvApplication.getApplicationInstance(), imageView, null));
    }

    @Override
    public int getItemCount() { return items.size(); }
}
