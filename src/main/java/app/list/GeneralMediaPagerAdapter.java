/*
 * Builds one ViewPager page per GeneralMediaInfo by inflating the pager item layout, filling it
 * from the media record and the application-wide instanceInfo display flags, and adding it to the
 * container; destroyItem later removes that same view. The list passed in is kept by reference, so
 * getCount, instantiateItem and addItems all work on the caller's list. A nested holder finds each
 * page's child views, sets a click handler that sends the media stored in the view's tag to the
 * MediaActionListener, and applies custom colors when an instance exists. Locked media keep their
 * page but lose that click handler.
 */
package app.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.startup.AppUtils;
import app.startup.ViewStyler;

import java.util.List;
import java.util.Locale;

import app.image.ImageLoader;

import app.callbacks.MediaActionListener;

public class GeneralMediaPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * When null, the comment, rating and view counters are all hidden and the holder applies no
     * custom colors.
     */
    private com.telraren.eitvcloudapi.model.instance.Instance instance;
    private com.telraren.eitvcloudapi.model.user.User user;
    /**
     * Shared with the caller and grown by addItems; its order defines the page positions.
     */
    private List<GeneralMediaInfo> items;
    private LayoutInflater inflater;
    /**
     * Together with authenticated, media.security and user, decides through
     * AppUtils.isRestrictedForUser whether a page is shown locked.
     */
    private boolean restricted;
    private boolean authenticated;
    /**
     * May be null, in which case page clicks do nothing.
     */
    private MediaActionListener listener;

    public GeneralMediaPagerAdapter(Context context, Instance instance, User user, List<GeneralMediaInfo> items, boolean restricted, boolean authenticated, MediaActionListener listener) {
        this.context = context;
        this.instance = instance;
        this.user = user;
        this.items = items;
        // Obtained once and reused for every page built in instantiateItem.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.restricted = restricted;
        this.authenticated = authenticated;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Not attached here because the view is added to the container explicitly further down.
        View viewItem = inflater.inflate(R.layout.general_media_pager_item, container, false);
        // A new holder is made for every page and pages are not recycled, so each visibility below
        // starts from the layout's defaults.
        PagerMediaHolder holder = new PagerMediaHolder(viewItem);

        GeneralMediaInfo media = this.items.get(position);

        // The click handler reads the media back from this tag.
        holder.mainLayout.setTag(media);
        holder.titleText.setText(media.name);

        // A null or empty description collapses the text view instead of leaving a blank line.
        if (media.description != null && !media.description.isEmpty()) {
            holder.descriptionText.setText(media.description);
        } else {
            holder.descriptionText.setVisibility(View.GONE);
        }

        // media.type is dereferenced, so a null type throws here; playlists and quizzes skip
        // progress and all counters below.
        boolean playlist = media.type.equals("playlist");
        boolean quiz = media.type.equals("quiz");

        if (playlist) {
            holder.playlistBar.setVisibility(View.VISIBLE);
            holder.playlistQtyText.setText(String.format(Locale.getDefault(), "%d", media.num_media));

            // A count of 1 picks the singular R.string.media; any other count, including 0, picks
            // R.string.media_s, so 5 shows "5" with the plural label.
            if (media.num_media == 1) {
                holder.playlistText.setText(this.context.getResources().getString(R.string.media));
            } else {
                holder.playlistText.setText(this.context.getResources().getString(R.string.media_s));
            }
        } else {
            holder.playlistBar.setVisibility(View.GONE);
        }

        // Progress is hidden when display is off or for playlists and quizzes; embed, archive and
        // page items with any viewing time show a full bar (100); other types with viewing time
        // show AppUtils.viewedPercent of the duration. With last_view_time 0 none of these
        // branches runs and the bar keeps its layout visibility.
        if (!EitvApplication.instanceInfo.app_display_progress
                || playlist
                || quiz) {
            holder.progressBar.setVisibility(View.GONE);
        } else if ((media.type.equals("embed") || media.type.equals("archive") || media.type.equals("page")) && media.last_view_time > 0) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(100);
        } else if (media.last_view_time > 0) {
            holder.progressBar.setVisibility(View.VISIBLE);

            int currentProgress = AppUtils.viewedPercent(media.last_view_time, media.duration_in_seconds);

            holder.progressBar.setProgress(currentProgress);
        }

        // Each counter needs an instance plus its own display flag and is never shown for
        // playlists or quizzes; ratings and views below follow the same rule.
        if (this.instance == null
                || !EitvApplication.instanceInfo.app_display_comments
                || playlist
                || quiz) {
            holder.commentIcon.setVisibility(View.GONE);
            holder.commentCountText.setVisibility(View.GONE);
        } else {
            holder.commentCountText.setText(String.format(Locale.getDefault(), "%d", media.comments));
        }

        if (this.instance == null
                || !EitvApplication.instanceInfo.app_display_rating
                || playlist
                || quiz) {
            holder.likeIcon.setVisibility(View.GONE);
            holder.dislikeIcon.setVisibility(View.GONE);
            holder.likeCountText.setVisibility(View.GONE);
            holder.dislikeCountText.setVisibility(View.GONE);
        } else {
            holder.likeCountText.setText(String.format(Locale.getDefault(), "%d", media.likes));
            holder.dislikeCountText.setText(String.format(Locale.getDefault(), "%d", media.deslikes));
        }

        if (this.instance == null
                || !EitvApplication.instanceInfo.app_display_views
                || playlist
                || quiz) {
            holder.viewIcon.setVisibility(View.GONE);
            holder.viewCountText.setVisibility(View.GONE);
        } else {
            holder.viewCountText.setText(String.format(Locale.getDefault(), "%d", media.views));
        }

        // The display position string is compared with equals, so it must be non-null; "hidden" or
        // a missing rating hides the icon.
        if (EitvApplication.instanceInfo.parental_rating_display_position.equals("hidden")
                || media.parental_rating == null) {
            holder.parentalRatingView.setVisibility(View.GONE);
        } else {
            holder.parentalRatingView.setVisibility(View.VISIBLE);
            AppUtils.setParentalRatingIcon(holder.parentalRatingView, media.parental_rating, media.parental_rating_autoclassification, false);
        }

        ImageLoader.load(this.context, media.thumb_url, holder.thumbnail);

        // Locked pages show the overlay and drop the click listener set in the holder constructor,
        // so taps never reach the listener.
        if (AppUtils.isRestrictedForUser(authenticated, restricted, media.security, user, null)) {
            holder.lockedPreview.setVisibility(View.VISIBLE);
            holder.mainLayout.setOnClickListener(null);
        } else {
            holder.lockedPreview.setVisibility(View.GONE);
        }

        // The pager expects instantiateItem to add its own view; the returned view is the object
        // later given to isViewFromObject and destroyItem.
        container.addView(viewItem);

        return viewItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Appends in order only media not already present by equals, checking each against the growing
     * list, so repeats inside mediaItems are skipped too. The pager shows the new count only after
     * notifyDataSetChanged.
     */
    public void addItems(List<GeneralMediaInfo> mediaItems) {

        for (GeneralMediaInfo media : mediaItems) {
            if (!this.items.contains(media)) {
                this.items.add(media);
            }
        }
    }

    /**
     * Holds the view references for a single page; as an inner class it reads the adapter's
     * instance and listener fields.
     */
    public class PagerMediaHolder extends RecyclerView.ViewHolder {

        FrameLayout mainLayout;
        AppCompatTextView titleText;
        AppCompatTextView descriptionText;

        AppCompatImageView thumbnail;
        ProgressBar progressBar;

        AppCompatTextView commentCountText;
        AppCompatTextView likeCountText;
        AppCompatTextView dislikeCountText;
        AppCompatTextView viewCountText;

        AppCompatImageView commentIcon;
        AppCompatImageView likeIcon;
        AppCompatImageView dislikeIcon;
        AppCompatImageView viewIcon;

        ImageView parentalRatingView;

        LinearLayout playlistBar;
        AppCompatTextView playlistQtyText;
        AppCompatTextView playlistText;

        RelativeLayout lockedPreview;
        AppCompatImageView lockedPreviewThumb;

        public PagerMediaHolder(View itemView) {
            super(itemView);

            mainLayout = (FrameLayout) itemView.findViewById(R.id.pager_item_main_layout);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.pager_item_title);
            descriptionText = (AppCompatTextView) itemView.findViewById(R.id.pager_item_description);
            thumbnail = (AppCompatImageView) itemView.findViewById(R.id.pager_item_thumbnail);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pager_item_progress);
            commentCountText = (AppCompatTextView) itemView.findViewById(R.id.pager_item_comment_count);
            likeCountText = (AppCompatTextView) itemView.findViewById(R.id.pager_item_like_count);
            dislikeCountText = (AppCompatTextView) itemView.findViewById(R.id.pager_item_dislike_count);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.pager_item_view_count);
            commentIcon = (AppCompatImageView) itemView.findViewById(R.id.pager_item_comment_icon);
            likeIcon = (AppCompatImageView) itemView.findViewById(R.id.pager_item_like_icon);
            dislikeIcon = (AppCompatImageView) itemView.findViewById(R.id.pager_item_dislike_icon);
            viewIcon = (AppCompatImageView) itemView.findViewById(R.id.pager_item_view_icon);
            parentalRatingView = (ImageView) itemView.findViewById(R.id.pager_item_parental_rating);
            playlistBar = (LinearLayout) itemView.findViewById(R.id.pager_item_playlist_bar);
            playlistQtyText = (AppCompatTextView) itemView.findViewById(R.id.pager_item_playlist_qty);
            playlistText = (AppCompatTextView) itemView.findViewById(R.id.pager_item_playlist_text);
            lockedPreview = (RelativeLayout) itemView.findViewById(R.id.pager_item_preview_locked);
            lockedPreviewThumb = (AppCompatImageView) itemView.findViewById(R.id.pager_item_preview_locked_thumb);

            // Set for every page; instantiateItem clears it again for locked media.
            this.mainLayout.setOnClickListener(v -> onItemClick(v));

            applyColors(instance);
        }

        private void onItemClick(View view) {
            if (listener != null) {
                listener.onMediaAction((GeneralMediaInfo) view.getTag(), null);
            }
        }

        public void applyColors(Instance instance) {

            // Colors come from the application-wide instanceInfo strings through Color.parseColor,
            // which throws IllegalArgumentException on a malformed value.
            if (instance != null && ViewStyler.hasCustomColors()) {

                int fontColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_font);
                int primaryBgColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);

                // SRC_IN repaints the drawable's visible pixels with the primary background color
                // while keeping its shape.
                progressBar.getProgressDrawable().setColorFilter(primaryBgColor, PorterDuff.Mode.SRC_IN);

                titleText.setTextColor(fontColor);
                descriptionText.setTextColor(fontColor);

                commentCountText.setTextColor(fontColor);
                likeCountText.setTextColor(fontColor);
                dislikeCountText.setTextColor(fontColor);
                viewCountText.setTextColor(fontColor);

                // SRC_ATOP tints the icons with the font color, so they match the counter text
                // next to them.
                commentIcon.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);
                likeIcon.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);
                dislikeIcon.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);
                viewIcon.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);

                lockedPreviewThumb.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
