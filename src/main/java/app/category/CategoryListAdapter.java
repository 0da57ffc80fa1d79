/*
 * Shows category entries in the general media list layout and leaves everything except the item
 * rows to the media list adapter. Rows are inflated from the application context and bound with
 * each category's name and thumbnail. The parts that only apply to media (date, duration, bottom
 * info, playlist bar, preview lock) are hidden. Taps reach the CategoryClickListener set through
 * setListener and carry the CategoryInfo stored in the row's tag during binding. Instance colors,
 * when present, are applied once as each holder is created.
 */
package app.category;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

public class CategoryListAdapter extends app.list.MediaListAdapter
{

    private CategoryClickListener listener;
    private Instance instance;
    private LayoutInflater inflater;

    CategoryListAdapter(Instance instance, User user)
    {
        super(instance, user, false, false, null);
        this.instance = instance;
        // Inflating from the application context gives the rows the application's theme rather
        // than an activity's.
        this.inflater = LayoutInflater.from(EitvApplication.getApplicationInstance());
    }

    @Override
    public RecyclerView.ViewHolder createMediaViewHolder(ViewGroup parent)
    {
        View convertView = inflater.inflate(R.layout.general_media_list_item, parent, false);
        MediaViewHolder viewHolder = new MediaViewHolder(convertView);
        return viewHolder;
    }

    void setListener(CategoryClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position)
    {
        // The superclass binds first, so the lines below override what it set. Holders of other
        // types are left as the superclass bound them.
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder instanceof MediaViewHolder)
        {
            MediaViewHolder holder = (MediaViewHolder) viewHolder;
            // Assumes the entry at this position is a CategoryInfo; CategoryListFragment adds only
            // such entries. The tag is what the click handler reads, so it is set again on every
            // bind.
            Category.CategoryInfo info = (Category.CategoryInfo) items.get(position);
            holder.container.setTag(info);
            holder.publishDateText.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
            holder.bottomInfoLayout.setVisibility(View.GONE);
            holder.playlistBar.setVisibility(View.GONE);
            holder.previewLocked.setVisibility(View.GONE);
            holder.titleText.setText(info.name);
            ImageLoader.load(EitvApplication.getApplicationInstance(), info.thumb_url, holder.thumbnail);
        }
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder
    {
        FrameLayout container;
        AppCompatTextView titleText;
        AppCompatTextView publishDateText;
        AppCompatTextView durationText;
        AppCompatImageView thumbnail;
        AppCompatImageView previewIcon;
        LinearLayout playlistBar;
        RelativeLayout infoShadow;
        RelativeLayout previewLocked;
        RelativeLayout bottomInfoLayout;

        public MediaViewHolder(View itemView)
        {
            super(itemView);
            container = itemView.findViewById(R.id.media_item_main_layout);
            infoShadow = itemView.findViewById(R.id.media_item_info_shadow);
            titleText = itemView.findViewById(R.id.media_item_title);
            thumbnail = itemView.findViewById(R.id.media_item_thumbnail);
            publishDateText = itemView.findViewById(R.id.media_item_publish_date);
            durationText = itemView.findViewById(R.id.media_item_duration);
            playlistBar = itemView.findViewById(R.id.media_item_playlist_bar);
            previewLocked = itemView.findViewById(R.id.media_item_preview_locked);
            previewIcon = itemView.findViewById(R.id.media_item_preview_icon);

            // The listener is attached once per holder and reads the tag at tap time, so it
            // follows whatever category the row was last bound to; with a null listener a tap does
            // nothing.
            container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                        listener.onCategoryClick((Category.CategoryInfo) v.getTag());
                }
            });

            bottomInfoLayout = itemView.findViewById(R.id.media_item_bottom_info_layout);
            // The theme is applied only here, once per holder, with the adapter's instance;
            // binding never applies it again.
            applyTheme(instance);
        }

        /**
         * Does nothing unless an instance is given and custom colors exist; the parameter shadows
         * the adapter's field.
         */
        public void applyTheme(Instance instance)
        {
            if (instance != null && ViewStyler.hasCustomColors())
            {
                // Color.parseColor throws on a malformed string, so both instance colors must be
                // valid color strings.
                int primaryBg = Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);
                int primaryFont = Color.parseColor(EitvApplication.instanceInfo.color_primary_font);
                TypedValue tv = new TypedValue();
                // The shadow opacity is a dimension resource read as a float, which
                // ViewStyler.adjustAlpha applies to the background color.
                EitvApplication.getApplicationInstance().getResources().getValue(R.dimen.media_shadow_transparency_factor, tv, true);
                float alpha = tv.getFloat();
                int shadowColorTop = ViewStyler.adjustAlpha(primaryBg, alpha);
                // GradientDrawable spaces the three colors evenly at 0, 0.5 and 1 of the height.
                // The top half stays transparent and the bottom half fades into the shadow color
                // behind the text.
                GradientDrawable gradient = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]
                                {
                                        Color.parseColor("#00000000"),
                                        Color.parseColor("#00000000"),
                                        shadowColorTop
                                });
                gradient.setCornerRadius(0f);
                infoShadow.setBackground(gradient);


                // Text and the preview icon take the primary font color; SRC_ATOP keeps the icon's
                // shape.
                titleText.setTextColor(primaryFont);
                publishDateText.setTextColor(primaryFont);
                durationText.setTextColor(primaryFont);
                previewIcon.setColorFilter(primaryFont, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
