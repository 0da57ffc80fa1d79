/*
 * Binds media entries from the inherited item list to recycled list rows, showing each entry's
 * name, thumbnail and a two-line start and end schedule. onCreateViewHolder inflates the row and
 * builds a MediaViewHolder. That holder's constructor looks up its views, hides the duration,
 * count, icon, playlist, preview and live elements, wires the click handler and applies the color
 * theme once. onBindViewHolder then fills only the title, thumbnail and date text, and stores the
 * media object as the main layout's tag, which the click handler reads back to report the
 * selection to the inherited item listener. onViewRecycled clears the thumbnail so a reused row
 * does not show a previous image.
 */
package app.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.startup.AppUtils;
import app.startup.ViewStyler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.image.ImageLoader;

public class MediaAdapter extends BaseListAdapter {
    /**
     * Passed to each holder's applyTheme call; when it is null, rows keep the layout's own colors.
     */
    private Instance instance;
    private User user;
    
    public MediaAdapter(Instance instance, User user) {
        this.instance = instance;
        this.user = user;

        // With stable ids on, RecyclerView uses getItemId, which here returns the adapter
        // position.
        this.setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id follows the position, not the media entry, so an entry's id changes when entries
        // before it are inserted or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Rows of any other holder type are left untouched.
        if (!(holder instanceof MediaViewHolder))
            return;

        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        GeneralMediaInfo media = (GeneralMediaInfo) this.items.get(position);

        // A null entry leaves the row exactly as its previous bind left it, since nothing is reset
        // here.
        if (media == null)
            return;

        // The click handler casts this tag back to GeneralMediaInfo, so it must be set on every
        // bind or a recycled row would report the entry it showed before.
        mediaHolder.mainLayout.setTag(media);
        
        mediaHolder.titleText.setText(media.name);
        
        // Loads thumb_url into the thumbnail view; onViewRecycled clears the drawable when the row
        // is recycled.
        ImageLoader.load(EitvApplication.getApplicationInstance(), media.thumb_url, mediaHolder.thumbnailView);
        
        try {
            // The trailing Z is matched as a literal character, so the timestamp is interpreted in
            // the formatter's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            Date startDate = sdf.parse(media.start);
            Date endDate = sdf.parse(media.end);

            Context context = EitvApplication.getApplicationInstance();
            // The output pattern is the locale date pattern from AppUtils followed by 24-hour
            // time; for example, a pattern of dd/MM/yyyy becomes dd/MM/yyyy HH:mm.
            String dateTimePattern = String.format("%s HH:mm", AppUtils.datePattern(Locale.getDefault()));
            sdf = new SimpleDateFormat(dateTimePattern, Locale.getDefault());

            String startDateTime = sdf.format(startDate);
            String endDateTime = sdf.format(endDate);

            // Produces two lines: the localized start label with its time, a newline, then the end
            // label with its time.
            String detail = String.format(Locale.getDefault(), "%s: %s\n%s: %s",
                context.getString(R.string.start),
                startDateTime,
                context.getString(R.string.end),
                endDateTime
            );
            mediaHolder.publishDateText.setText(detail);
        } catch(ParseException e) {
            // On a parse failure the stack trace is printed and publishDateText keeps its current
            // text, which on a recycled row is the previous entry's schedule.
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = this.inflater.inflate(R.layout.general_media_list_item, parent, false);
        return new MediaViewHolder(item);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The cast relies on onCreateViewHolder, which always creates a MediaViewHolder.
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        mediaHolder.thumbnailView.setImageDrawable(null);
    }

    /**
     * Holds one row's views; every element that onBindViewHolder does not fill is hidden at
     * construction and never shown again by this adapter.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        FrameLayout mainLayout;
        RelativeLayout infoShadow;
        AppCompatTextView titleText;
        AppCompatTextView publishDateText;
        AppCompatTextView durationText;
        AppCompatImageView thumbnailView;
        AppCompatTextView commentCountText;
        AppCompatTextView likeCountText;
        AppCompatTextView dislikeCountText;
        AppCompatTextView viewCountText;
        AppCompatImageView commentIcon;
        AppCompatImageView likeIcon;
        AppCompatImageView dislikeIcon;
        AppCompatImageView viewIcon;
        LinearLayout playlistBar;
        AppCompatTextView playlistCountText;
        AppCompatTextView playlistLabelText;
        RelativeLayout previewLockedLayout;
        AppCompatImageView previewIcon;
        AppCompatTextView liveViewText;

        MediaViewHolder(View itemView) {
            super(itemView);
            this.mainLayout = itemView.findViewById(R.id.media_item_main_layout);
            // The media is read from the clicked view's tag at click time, so this one listener
            // serves every entry the holder is later bound to; with no itemListener the click is
            // ignored.
            this.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        GeneralMediaInfo media = (GeneralMediaInfo) v.getTag();
                        itemListener.onSliderMediaSelected(media);
                    }
                }
            });

            this.infoShadow = itemView.findViewById(R.id.media_item_info_shadow);
            this.titleText = itemView.findViewById(R.id.media_item_title);
            this.publishDateText = itemView.findViewById(R.id.media_item_publish_date);
            this.thumbnailView = itemView.findViewById(R.id.media_item_thumbnail);

            this.durationText = itemView.findViewById(R.id.media_item_duration);
            this.durationText.setVisibility(View.GONE);
            this.commentCountText = itemView.findViewById(R.id.media_item_comment_count);
            this.commentCountText.setVisibility(View.GONE);
            this.likeCountText = itemView.findViewById(R.id.media_item_like_count);
            this.likeCountText.setVisibility(View.GONE);
            this.dislikeCountText = itemView.findViewById(R.id.media_item_dislike_count);
            this.dislikeCountText.setVisibility(View.GONE);
            this.viewCountText = itemView.findViewById(R.id.media_item_view_count);
            this.viewCountText.setVisibility(View.GONE);
            this.commentIcon = itemView.findViewById(R.id.media_item_comment_icon);
            this.commentIcon.setVisibility(View.GONE);
            this.likeIcon = itemView.findViewById(R.id.media_item_like_icon);
            this.likeIcon.setVisibility(View.GONE);
            this.dislikeIcon = itemView.findViewById(R.id.media_item_dislike_icon);
            this.dislikeIcon.setVisibility(View.GONE);
            this.viewIcon = itemView.findViewById(R.id.media_item_view_icon);
            this.viewIcon.setVisibility(View.GONE);
            
            this.playlistBar = itemView.findViewById(R.id.media_item_playlist_bar);
            this.playlistBar.setVisibility(View.GONE);
            this.playlistCountText = itemView.findViewById(R.id.media_item_playlist_qty);
            this.playlistCountText.setVisibility(View.GONE);
            this.playlistLabelText = itemView.findViewById(R.id.media_item_playlist_text);
            this.playlistLabelText.setVisibility(View.GONE);

            this.previewLockedLayout = itemView.findViewById(R.id.media_item_preview_locked);
            this.previewLockedLayout.setVisibility(View.GONE);
            this.previewIcon = itemView.findViewById(R.id.media_item_preview_icon);
            this.previewIcon.setVisibility(View.GONE);
            this.liveViewText = itemView.findViewById(R.id.media_item_live_view);
            this.liveViewText.setVisibility(View.GONE);

            // The theme is applied once per holder, using the adapter's instance field, not on
            // every bind.
            this.applyTheme(instance);
        }

        /**
         * Aplicamos el tema de colores del instance a los diferentes elementos 
         * del item de la lista.
         */
        public void applyTheme(Instance instance) {
            // The instance argument only gates the call; the colors themselves come from the
            // application's instanceInfo strings.
            if (instance == null || !ViewStyler.hasCustomColors())
                return;

            int[] colors = new int[3];

            // Color.parseColor throws IllegalArgumentException on a malformed color string, and
            // nothing here catches it.
            int bgColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);
            int fontColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_font);

            TypedValue t = new TypedValue();
            // Reads a float from a dimension resource, resolving references, to use as the
            // shadow's alpha factor.
            EitvApplication.getApplicationInstance().getResources().getValue(R.dimen.media_shadow_transparency_factor, t, true);

            float alpha = t.getFloat();
            int shadowColor = ViewStyler.adjustAlpha(bgColor, alpha);

            // The three colors spread evenly from top to bottom, so the gradient is fully
            // transparent down to the middle, then fades into the shadow color at the bottom.
            colors[0] = Color.parseColor("#00000000");
            colors[1] = Color.parseColor("#00000000");
            colors[2] = shadowColor;
            
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gradient.setCornerRadius(0f);

            this.infoShadow.setBackground(gradient);
            this.titleText.setTextColor(fontColor);
            this.publishDateText.setTextColor(fontColor);
            this.durationText.setTextColor(fontColor);

            this.likeCountText.setTextColor(fontColor);
            this.dislikeCountText.setTextColor(fontColor);
            this.commentCountText.setTextColor(fontColor);
            this.viewCountText.setTextColor(fontColor);
            
            // SRC_ATOP tints only the opaque pixels of each icon with the font color.
            this.commentIcon.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);
            this.likeIcon.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);
            this.dislikeIcon.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);
            this.viewIcon.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);
            
            this.liveViewText.setTextColor(fontColor);
            // The live label uses the same semi-transparent background color as the bottom of the
            // shadow gradient.
            this.liveViewText.setBackgroundColor(shadowColor);
            this.previewIcon.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);
        }
    } 
}
