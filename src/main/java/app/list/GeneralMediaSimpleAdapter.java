/*
 * Binds GeneralMediaInfo records into compact RecyclerView rows, using the items, inflater and two
 * listeners that BaseListAdapter holds. onCreateViewHolder inflates a row whose holder styles it
 * once with custom or default colors. onBindViewHolder then fills title, date, playlist count,
 * progress, duration or live badge, lock state, view count, parental rating and thumbnail from the
 * media and the instanceInfo flags, and onViewRecycled restores the views that binding hides.
 * Binding the last position asks the listener to reload, and row clicks send the tagged media to
 * itemListener.onSliderMediaSelected.
 */
package app.list;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.startup.AppUtils;
import app.startup.ViewStyler;

import java.util.Locale;

import app.image.ImageLoader;

public class GeneralMediaSimpleAdapter extends BaseListAdapter {

    private Instance instance;
    private boolean authenticated;
    private User user;
    private boolean restricted;
    /**
     * Passed with user and the flags to AppUtils.isRestrictedForUser for each row.
     */
    private UserGroupInfo groupInfo;

    public GeneralMediaSimpleAdapter(Instance instance, User user, boolean isAuthenticated, boolean isRestricted, UserGroupInfo userGroupInfo) {
        this.instance = instance;
        this.authenticated = isAuthenticated;
        this.user = user;
        this.restricted = isRestricted;
        this.groupInfo = userGroupInfo;
        // Inflates with the application context, so no activity context is needed when the adapter
        // is built.
        this.inflater = LayoutInflater.from(EitvApplication.getApplicationInstance());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever builds SimpleMediaHolder.
        GeneralMediaSimpleAdapter.SimpleMediaHolder mediaHolder = (GeneralMediaSimpleAdapter.SimpleMediaHolder) holder;
        GeneralMediaInfo media = (GeneralMediaInfo) this.items.get(position);

        // A null slot returns early and leaves the row's views as they were.
        if (media == null) {
            return;
        }

        mediaHolder.mainLayout.setTag(media);

        mediaHolder.titleText.setText(media.name);
        mediaHolder.dateText.setText(media.time_ago_in_words);

        // A count of 1 uses the singular label and any other the plural, e.g. 3 becomes "3", a
        // line break, then R.string.media_s.
        String mediaCount;
        if (media.num_media == 1) {
            mediaCount = String.valueOf(media.num_media) + "\n" + EitvApplication.getApplicationInstance().getResources().getString(R.string.media);
        } else {
            mediaCount = String.valueOf(media.num_media) + "\n" + EitvApplication.getApplicationInstance().getResources().getString(R.string.media_s);
        }

        mediaHolder.mediaCountText.setText(mediaCount);

        boolean playlist = media.type.equals("playlist");
        boolean embed = media.type.equals("embed");

        // This only ever hides views, so onViewRecycled makes the count and icon visible again
        // before reuse.
        if (playlist) {
            mediaHolder.durationText.setVisibility(View.GONE);
        } else {
            mediaHolder.mediaCountText.setVisibility(View.GONE);
            mediaHolder.playlistIcon.setVisibility(View.GONE);
        }

        // When progress display is off the bar is left untouched. Embeds show 100 if watched at
        // all and 0 otherwise; other non-playlists need viewing time and a non-null
        // duration_in_seconds for AppUtils.viewedPercent; anything else hides the bar.
        if (EitvApplication.instanceInfo.app_display_progress) {
            if (embed && media.last_view_time > 0) {
                mediaHolder.progressBar.setVisibility(View.VISIBLE);
                mediaHolder.progressBar.setProgress(100);
            } else if (embed && media.last_view_time == 0) {
                mediaHolder.progressBar.setVisibility(View.VISIBLE);
                mediaHolder.progressBar.setProgress(0);
            } else if (media.last_view_time > 0 && !playlist && media.duration_in_seconds != null) {
                mediaHolder.progressBar.setVisibility(View.VISIBLE);

                int currentProgress = AppUtils.viewedPercent(media.last_view_time, media.duration_in_seconds);
                mediaHolder.progressBar.setProgress(currentProgress);
            } else {

                if (mediaHolder.progressBar != null) {
                    mediaHolder.progressBar.setVisibility(View.GONE);
                }
            }
        }

        // Both are reset before choosing, so a reused row never keeps a badge or duration from an
        // earlier item; this also hides the duration after the playlist branch above.
        mediaHolder.durationText.setVisibility(View.GONE);
        mediaHolder.liveIcon.setVisibility(View.GONE);

        // Event items on this server show a live badge instead of the duration
        if (media.type.equals("event") && HttpRequester.SERVER.equals("spfcplay")) {
            // The badge appears only if the live drawable resolves from the row's resources.
            if (ResourcesCompat.getDrawable(mediaHolder.liveIcon.getResources(), R.drawable.live, null) != null) {
                mediaHolder.liveIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadResource(inflater.getContext(), R.drawable.live, mediaHolder.liveIcon);
            }
        } else if (instance.instanceInfo.app_display_duration && media.duration != null && !media.duration.isEmpty()) {
            mediaHolder.durationText.setVisibility(View.VISIBLE);
            mediaHolder.durationText.setText(media.duration);
        }

        // A playlist with zero media counts as locked too. The click listener is set again on
        // every bind because an earlier bind of this reused row may have cleared it.
        if (AppUtils.isRestrictedForUser(restricted, authenticated, media.security, user, groupInfo) || (media.type.equals("playlist") && media.num_media == 0)) {
            mediaHolder.lockedPreview.setVisibility(View.VISIBLE);
            mediaHolder.mainLayout.setOnClickListener(null);
        } else {
            mediaHolder.lockedPreview.setVisibility(View.GONE);
            mediaHolder.mainLayout.setOnClickListener(v -> mediaHolder.onItemClick(v));
        }

        // Icon and count are set visible explicitly because a reused row may have had them hidden.
        if (!EitvApplication.instanceInfo.app_display_views
                || playlist) {
            mediaHolder.viewIcon.setVisibility(View.GONE);
            mediaHolder.viewCountText.setVisibility(View.GONE);
        } else {
            mediaHolder.viewIcon.setVisibility(View.VISIBLE);
            mediaHolder.viewCountText.setVisibility(View.VISIBLE);
            mediaHolder.viewCountText.setText(String.format(Locale.getDefault(), "%d", media.views));
        }

        if (EitvApplication.instanceInfo.parental_rating_display_position.equals("hidden")
                || media.parental_rating == null) {
            mediaHolder.parentalRatingView.setVisibility(View.GONE);
        } else {
            mediaHolder.parentalRatingView.setVisibility(View.VISIBLE);
            AppUtils.setParentalRatingIcon(mediaHolder.parentalRatingView, media.parental_rating, media.parental_rating_autoclassification, false);
        }

        // The overlay is hidden on every bind.
        mediaHolder.overlayLayout.setVisibility(View.GONE);

        // onViewRecycled clears this image, so a reused row does not keep the previous thumbnail
        // while the new one loads.
        ImageLoader.load(EitvApplication.getApplicationInstance(), media.thumb_url, mediaHolder.thumbnail);

        // Binding the last item tells the listener the end of the list was reached
        if (this.listener != null && position == this.items.size() - 1) {
            this.listener.reload();
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // The cast holds because every holder in this adapter comes from onCreateViewHolder.
        SimpleMediaHolder mediaHolder = (SimpleMediaHolder) holder;

        mediaHolder.thumbnail.setImageDrawable(null);
        // Restores the playlist views that onBindViewHolder hides for other media types, since
        // that method never shows them again.
        mediaHolder.mediaCountText.setVisibility(View.VISIBLE);
        mediaHolder.playlistIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public GeneralMediaSimpleAdapter.SimpleMediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.general_media_simple_item, parent, false);
        return new GeneralMediaSimpleAdapter.SimpleMediaHolder(view);
    }

    public class SimpleMediaHolder extends RecyclerView.ViewHolder {

        RelativeLayout mainLayout;

        AppCompatImageView thumbnail;
        ProgressBar progressBar;

        AppCompatTextView durationText;
        ImageView liveIcon;

        AppCompatImageView playlistIcon;
        AppCompatTextView mediaCountText;

        LinearLayout infoLayout;
        AppCompatTextView titleText;
        AppCompatTextView dateText;

        LinearLayout viewsLayout;
        AppCompatImageView viewIcon;
        AppCompatTextView viewCountText;

        ImageView parentalRatingView;

        LinearLayout overlayLayout;

        RelativeLayout lockedPreview;
        AppCompatImageView lockedPreviewImage;

        public SimpleMediaHolder(View itemView) {
            super(itemView);

            mainLayout = (RelativeLayout) itemView.findViewById(R.id.general_media_simple_main_layout);
            thumbnail = (AppCompatImageView) itemView.findViewById(R.id.general_media_simple_thumbnail);
            progressBar = (ProgressBar) itemView.findViewById(R.id.general_media_simple_progress);
            durationText = (AppCompatTextView) itemView.findViewById(R.id.general_media_simple_duration);
            liveIcon = (ImageView) itemView.findViewById(R.id.general_media_simple_live_view);
            playlistIcon = (AppCompatImageView) itemView.findViewById(R.id.general_media_simple_playlist_icon);
            mediaCountText = (AppCompatTextView) itemView.findViewById(R.id.general_media_number_media);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.general_media_simple_info_layout);
            titleText = (AppCompatTextView) itemView.findViewById(R.id.general_media_simple_title);
            dateText = (AppCompatTextView) itemView.findViewById(R.id.general_media_simple_publish_date);
            viewsLayout = (LinearLayout) itemView.findViewById(R.id.general_media_simple_views_layout);
            viewIcon = (AppCompatImageView) itemView.findViewById(R.id.general_media_simple_view_icon);
            viewCountText = (AppCompatTextView) itemView.findViewById(R.id.general_media_simple_view_count);
            parentalRatingView = (ImageView) itemView.findViewById(R.id.general_media_simple_parental_rating);
            overlayLayout = (LinearLayout) itemView.findViewById(R.id.general_media_simple_overlay_layout);
            lockedPreview = (RelativeLayout) itemView.findViewById(R.id.general_media_simple_preview_locked);
            lockedPreviewImage = (AppCompatImageView) itemView.findViewById(R.id.general_media_simple_preview_locked_img);

            // Initial handler only; onBindViewHolder replaces or clears it for each item.
            mainLayout.setOnClickListener(v -> onItemClick(v));

            // Styling runs once per holder, not per bind, so the colors last for the row's whole
            // life.
            if (instance != null && ViewStyler.hasCustomColors()) {

                ViewStyler.styleIcon(lockedPreviewImage, instance);
                ViewStyler.styleIcon(playlistIcon, instance);
                ViewStyler.styleIcon(viewIcon, instance);

                // Color.parseColor throws IllegalArgumentException if these instanceInfo strings
                // are malformed.
                durationText.setBackgroundColor(Color.parseColor(EitvApplication.instanceInfo.color_primary_bg));
                durationText.setTextColor(Color.parseColor(EitvApplication.instanceInfo.color_primary_font));

                int bgColor = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
                // The row background is the body font color passed with factor 0.15f to
                // ViewStyler.adjustAlpha, tying the row tint to the text color.
                int transparentBgColor = ViewStyler.adjustAlpha(bgColor, 0.15f);
                mainLayout.setBackgroundColor(transparentBgColor);
                ViewStyler.styleText(mediaCountText, instance);
                ViewStyler.styleText(titleText, instance);
                ViewStyler.styleText(dateText, instance);
                ViewStyler.styleText(viewCountText, instance);
            } else {

                // Without custom colors the default text color resource drives both the text and
                // the tinted row background.
                int textColor = mainLayout.getResources().getColor(R.color.media_simple_item_general_text);
                int transparentBgColor = ViewStyler.adjustAlpha(textColor, 0.15f);
                mainLayout.setBackgroundColor(transparentBgColor);

                titleText.setTextColor(textColor);
                dateText.setTextColor(textColor);
                viewCountText.setTextColor(textColor);
            }
        }

        private void onItemClick(View view) {
            // Clicks are ignored while no item listener is set.
            if (GeneralMediaSimpleAdapter.this.itemListener != null) {
                GeneralMediaSimpleAdapter.this.itemListener.onSliderMediaSelected((com.telraren.eitvcloudapi.model.GeneralMediaInfo) view.getTag());
            }
        }
    }
}
