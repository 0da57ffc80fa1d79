/*
 * Binds media entries for one instance and user into RecyclerView rows, optionally preceded by a
 * header row that shows a root icon and title and/or a section title. A null at index 0 holds the
 * header's place; position 0 becomes a HeaderHolder only when a title is set, otherwise rows are
 * MediaHolders or, in layout mode 1, ChannelHolders. Global display flags and each item's type
 * decide which parts of a media row appear, and binding the last position asks the reload listener
 * for more items. Clicks on unrestricted rows report the tagged item to the item listener.
 */
package app.list;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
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

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.startup.AppUtils;
import app.startup.ViewStyler;

import java.util.Locale;

import app.image.ImageLoader;

public class MediaListAdapter extends BaseListAdapter {
    /**
     * User and group are passed with the login and anonymous flags to AppUtils.isRestrictedForUser
     * to decide whether a row shows the locked preview.
     */
    private User user;
    /**
     * A null instance skips custom-color styling of the header and of each holder.
     */
    private Instance instance;
    /**
     * 1 selects the channel card layout; 0 or any other value selects the general media row
     * layout.
     */
    private int layoutMode = 0;
    private boolean anonymousAccess = false;
    private boolean userLoggedIn = false;
    private UserGroupInfo userGroup = null;
    /**
     * A non-empty rootTitle or headerTitle is what makes the adapter keep a header slot and build
     * a header row.
     */
    private String rootIconUrl = null;
    private String rootTitle = null;
    private String headerTitle = null;

    @Override
    public void clear()
    {
        // Clearing removes the null header slot too, so it is put back whenever either title is
        // non-empty, keeping media items at positions 1 and up.
        super.clear();
        if (headerTitle != null && !headerTitle.isEmpty() || rootTitle != null && !rootTitle.isEmpty())
        {
            addHeader();
        }
    }

    /**
     * Login, anonymous-access and group values are fixed for the adapter's life and feed only the
     * restriction check during binding.
     */
    public MediaListAdapter(Instance inst, User user, boolean anonymousAccess, boolean userLoggedIn, UserGroupInfo userGroup) {
        super();
        this.instance = inst;
        this.user = user;
        this.anonymousAccess = anonymousAccess;
        this.userLoggedIn = userLoggedIn;
        this.userGroup = userGroup;
        this.setHasStableIds(true);
    }

    public RecyclerView.ViewHolder createMediaViewHolder(ViewGroup parent)
    {
        // The mode is read each time a holder is created, so a later change affects only holders
        // built after it.
        if (layoutMode != 1) {
            View view2 = inflater.inflate(R.layout.general_media_list_item, parent, false);
            return new MediaHolder(view2);
        } else {
            View view3 = inflater.inflate(R.layout.cardviewchannel, parent, false);
            return new ChannelHolder(view3);
        }
    }

    public Instance getInstance()
    {
        return instance;
    }

    public User getUser()
    {
        return user;
    }

    // call this method before setting up adapter
    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    /**
     * Only stores the values; they take effect when the header row is next bound.
     */
    public void setRootHeader(String iconUrl, String title)
    {
        rootIconUrl = iconUrl;
        rootTitle = title;
    }

    public void setHeaderTitle(String title)
    {
        headerTitle = title;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id shifts whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 always reports type 0, even without a header; onCreateViewHolder then still
        // builds a media or channel holder for it.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder header = (HeaderHolder) holder;
            // root header
            if (rootTitle != null && !rootTitle.isEmpty()) {
                HeaderHolder.getRootLayout(header).setVisibility(View.VISIBLE);
                ImageLoader.load(EitvApplication.getApplicationInstance(), rootIconUrl, HeaderHolder.getRootIcon(header));
                HeaderHolder.getRootName(header).setText(rootTitle);
            } else {
                HeaderHolder.getRootLayout(header).setVisibility(View.GONE);
            }

            // normal header
            if (headerTitle != null && !headerTitle.isEmpty()) {
                HeaderHolder.getHeaderLayout(header).setVisibility(View.VISIBLE);
                // With custom colors the header icon and name are styled from the instance
                // (nothing happens when instance is null); otherwise only the icon gets the
                // default header tint from resources.
                if (ViewStyler.hasCustomColors()) {
                    if (this.instance != null) {
                        ViewStyler.styleIcon(HeaderHolder.getHeaderIcon(header), this.instance);
                        ViewStyler.styleText(HeaderHolder.getHeaderName(header), this.instance);
                    }
                } else {
                    HeaderHolder.getHeaderIcon(header).setColorFilter(EitvApplication.getApplicationInstance().getResources().getColor(R.color.general_header_icon_tint));
                }

                HeaderHolder.getHeaderName(header).setText(headerTitle);
            } else {
                HeaderHolder.getHeaderLayout(header).setVisibility(View.GONE);
            }
            // The header row carries no item data, so binding stops here.
            return;
        } else if (holder instanceof MediaHolder) {
            MediaHolder mediaHolder = (MediaHolder)holder;
            // Media positions must hold GeneralMediaInfo; a null slot leaves the row as it was.
            GeneralMediaInfo mediaInfo = (GeneralMediaInfo)items.get(position);
            if (mediaInfo == null) { return; }

            // The tag is what the click handler reads back to report the selected item.
            mediaHolder.mainLayout.setTag(mediaInfo);
            // infoShadow starts hidden and is switched on by any shown title, date, comments,
            // rating or views, so it only appears behind visible info.
            mediaHolder.infoShadow.setVisibility(View.GONE);
            if (EitvApplication.instanceInfo.app_display_title) {
                mediaHolder.titleText.setText(mediaInfo.name);
                mediaHolder.infoShadow.setVisibility(View.VISIBLE);
            } else {
                mediaHolder.titleText.setVisibility(View.GONE);
            }

            if (EitvApplication.instanceInfo.app_display_created_at) {
                mediaHolder.publishDate.setText(mediaInfo.time_ago_in_words);
                mediaHolder.publishDate.setVisibility(View.VISIBLE);
                mediaHolder.infoShadow.setVisibility(View.VISIBLE);
            } else {
                mediaHolder.publishDate.setVisibility(View.GONE);
            }

            // Duration applies only to video and audio, e.g. a "playlist" or "page" item never
            // shows it.
            boolean showsDuration = (mediaInfo.type.equals("video") || mediaInfo.type.equals("audio")) && EitvApplication.instanceInfo.app_display_duration;
            if (showsDuration) {
                mediaHolder.durationText.setText(mediaInfo.duration);
                mediaHolder.durationText.setVisibility(View.VISIBLE);
                // With progress display on, the viewed percentage is already set here; the block
                // below may set it again.
                if (EitvApplication.instanceInfo.app_display_progress) {
                    mediaHolder.progressBar.setVisibility(View.VISIBLE);
                    int percentProgress = AppUtils.viewedPercent(mediaInfo.last_view_time, mediaInfo.duration_in_seconds);
                    mediaHolder.progressBar.setProgress(percentProgress);
                }
            } else {
                mediaHolder.durationText.setVisibility(View.GONE);
            }

            boolean isPlaylist = mediaInfo.type.equals("playlist");
            // Traces: a video with last_view_time 0 while duration is shown matches no branch and
            // keeps the bar set above; an "embed", "quiz" or "file" item shows a full bar of 100;
            // a "page" with last_view_time 0 and no duration hides the bar.
            boolean hasProgress = EitvApplication.instanceInfo.app_display_progress && !isPlaylist;
            if (hasProgress) {
                if (mediaInfo.last_view_time > 0 && (mediaInfo.type.equals("video") || mediaInfo.type.equals("audio"))) {
                    mediaHolder.progressBar.setVisibility(View.VISIBLE);
                    int percentProgress = AppUtils.viewedPercent(mediaInfo.last_view_time, mediaInfo.duration_in_seconds);
                    mediaHolder.progressBar.setProgress(percentProgress);
                } else if (mediaInfo.type.equals("embed") || mediaInfo.type.equals("quiz") || mediaInfo.type.equals("file") || (mediaInfo.type.equals("page") && mediaInfo.last_view_time > 0)) {
                    mediaHolder.progressBar.setProgress(100);
                    mediaHolder.progressBar.setVisibility(View.VISIBLE);
                } else if (!showsDuration) {
                    mediaHolder.progressBar.setVisibility(View.GONE);
                }
            } else {
                mediaHolder.progressBar.setVisibility(View.GONE);
            }

            // Playlists replace the duration with a count bar; num_media 1 uses the singular
            // string resource, any other count including 0 the plural one.
            if (isPlaylist) {
                mediaHolder.playlistBar.setVisibility(View.VISIBLE);
                mediaHolder.durationText.setVisibility(View.GONE);
                String quantity = String.format(Locale.getDefault(), "%d", mediaInfo.num_media);
                mediaHolder.playlistQty.setText(quantity);
                if (mediaInfo.num_media == 1) {
                    mediaHolder.playlistText.setText(EitvApplication.getApplicationInstance().getResources().getString(R.string.media));
                } else {
                    mediaHolder.playlistText.setText(EitvApplication.getApplicationInstance().getResources().getString(R.string.media_s));
                }
            } else {
                mediaHolder.playlistBar.setVisibility(View.GONE);
            }

            // Comments, rating and views are hidden for playlists whatever the display flags say.
            if (EitvApplication.instanceInfo.app_display_comments && !isPlaylist) {
                mediaHolder.commentCount.setText(String.format(Locale.getDefault(), "%d", mediaInfo.comments));
                mediaHolder.commentIcon.setVisibility(View.VISIBLE);
                mediaHolder.commentCount.setVisibility(View.VISIBLE);
                mediaHolder.infoShadow.setVisibility(View.VISIBLE);
            } else {
                mediaHolder.commentIcon.setVisibility(View.GONE);
                mediaHolder.commentCount.setVisibility(View.GONE);
            }

            if (EitvApplication.instanceInfo.app_display_rating && !isPlaylist) {
                mediaHolder.likeCount.setText(String.format(Locale.getDefault(), "%d", mediaInfo.likes));
                mediaHolder.dislikeCount.setText(String.format(Locale.getDefault(), "%d", mediaInfo.deslikes));
                mediaHolder.likeIcon.setVisibility(View.VISIBLE);
                mediaHolder.dislikeIcon.setVisibility(View.VISIBLE);
                mediaHolder.likeCount.setVisibility(View.VISIBLE);
                mediaHolder.dislikeCount.setVisibility(View.VISIBLE);
                mediaHolder.infoShadow.setVisibility(View.VISIBLE);
            } else {
                mediaHolder.likeIcon.setVisibility(View.GONE);
                mediaHolder.dislikeIcon.setVisibility(View.GONE);
                mediaHolder.likeCount.setVisibility(View.GONE);
                mediaHolder.dislikeCount.setVisibility(View.GONE);
            }

            if (EitvApplication.instanceInfo.app_display_views && !isPlaylist) {
                mediaHolder.viewCount.setText(String.format(Locale.getDefault(), "%d", mediaInfo.views));
                mediaHolder.viewIcon.setVisibility(View.VISIBLE);
                mediaHolder.viewCount.setVisibility(View.VISIBLE);
                mediaHolder.infoShadow.setVisibility(View.VISIBLE);
            } else {
                mediaHolder.viewIcon.setVisibility(View.GONE);
                mediaHolder.viewCount.setVisibility(View.GONE);
            }

            // The rating icon is hidden when the instance position setting is "hidden" or the item
            // has no rating; any other position value shows it.
            if (EitvApplication.instanceInfo.parental_rating_display_position.equals("hidden") || mediaInfo.parental_rating == null) {
                mediaHolder.parentalRating.setVisibility(View.GONE);
            } else {
                mediaHolder.parentalRating.setVisibility(View.VISIBLE);
                AppUtils.setParentalRatingIcon(mediaHolder.parentalRating, mediaInfo.parental_rating, mediaInfo.parental_rating_autoclassification, false);
            }

            ImageLoader.load(EitvApplication.getApplicationInstance(), mediaInfo.thumb_url, mediaHolder.thumbnail);

            // The live label is always hidden in this row layout.
            mediaHolder.liveView.setVisibility(View.GONE);

            // show the locked preview when the content is restricted for the user
            boolean isRestricted = AppUtils.isRestrictedForUser(userLoggedIn, anonymousAccess, mediaInfo.security, user, userGroup);
            // Restricted rows drop the click listener so a tap does nothing; unrestricted rows set
            // it again, which matters because holders are reused for other items.
            if (isRestricted) {
                mediaHolder.previewLocked.setVisibility(View.VISIBLE);
                mediaHolder.mainLayout.setOnClickListener(null);
            } else {
                mediaHolder.previewLocked.setVisibility(View.GONE);
                mediaHolder.mainLayout.setOnClickListener(view -> mediaHolder.onItemClick(view));
            }

            // simple way to detect end of list
            if (this.listener != null && position == (this.items.size() - 1)) {
                // Runs on each bind of the last position, including rebinds of the same row, so it
                // can be called more than once for one list length.
                this.listener.reload();
            }
        } else if (holder instanceof ChannelHolder)
        {
            ChannelHolder channelHolder = (ChannelHolder) holder;
            // Channel rows show only name and thumbnail, with the same end-of-list reload trigger
            // as media rows.
            final GeneralMediaInfo mediaInfo = (GeneralMediaInfo) items.get(position);
            if (mediaInfo == null) { return; }

                channelHolder.listBar.setTag(mediaInfo);
                channelHolder.channelName.setText(mediaInfo.name);

                ImageLoader.load(EitvApplication.getApplicationInstance(), mediaInfo.thumb_url, channelHolder.channelImage);
                if (this.listener != null && position == (this.items.size() - 1)) {
                    this.listener.reload();
                }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Whether a header exists is worked out from the titles at creation time; with no title,
        // type 0 still yields a media or channel row.
        final boolean hasHeader = (headerTitle != null && !headerTitle.isEmpty()) || (rootTitle != null && !rootTitle.isEmpty());
        if (hasHeader) {
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.general_media_list_header, parent, false);
                // Makes sure the null header slot sits at index 0 when the header holder is built,
                // in case items were filled without it.
                addHeader();
                return new HeaderHolder(view);
            } else {
                return createMediaViewHolder(parent);
            }
        } else {
            return createMediaViewHolder(parent);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // Clearing images on recycle keeps a reused row from briefly showing the previous item's
        // picture.
        if (holder instanceof HeaderHolder)
        {
            HeaderHolder header = (HeaderHolder)holder;
            HeaderHolder.getRootIcon(header).setImageDrawable(null);
        } else if (holder instanceof MediaHolder)
        {
            MediaHolder mbHolder = (MediaHolder)holder;
            mbHolder.thumbnail.setImageDrawable(null);
        }
    }

    /**
     * Static accessor the inner holders call in their constructors to reach the adapter's
     * instance.
     */
    static Instance instanceOf(MediaListAdapter adapter)
    {
        return adapter.getInstance();
    }

    /**
     * Header row views: a root part and a section part, each with icon and title, shown or hidden
     * independently during binding.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private AppCompatImageView rootIcon;
        private AppCompatTextView rootName;
        private LinearLayout headerLayout;
        private AppCompatImageView headerIcon;
        private AppCompatTextView headerName;
        HeaderHolder(View header) {
            super(header);
            rootLayout= header.findViewById(R.id.general_media_list_root_header);
            rootIcon = header.findViewById(R.id.general_media_list_root_header_icon);
            rootName = header.findViewById(R.id.general_media_list_root_name);
            headerLayout= header.findViewById(R.id.general_media_list_header);
            headerIcon = header.findViewById(R.id.general_media_list_header_icon);
            headerName = header.findViewById(R.id.general_media_list_name);
        }

        static LinearLayout getHeaderLayout(HeaderHolder holder) { return holder.headerLayout; }
        static AppCompatImageView getHeaderIcon(HeaderHolder holder) { return holder.headerIcon; }
        static AppCompatTextView getHeaderName(HeaderHolder holder) { return holder.headerName; }
        static LinearLayout getRootLayout(HeaderHolder holder) { return holder.rootLayout; }
        static AppCompatImageView getRootIcon(HeaderHolder holder) { return holder.rootIcon; }
        static AppCompatTextView getRootName(HeaderHolder holder) { return holder.rootName; }
    }

    /**
     * Views of one media row, looked up once per holder and reused for every item bound into it.
     */
    class MediaHolder extends RecyclerView.ViewHolder {
        FrameLayout mainLayout;
        RelativeLayout infoShadow;
        AppCompatTextView titleText;
        AppCompatTextView publishDate;
        AppCompatTextView durationText;
        AppCompatImageView thumbnail;
        ProgressBar progressBar;
        AppCompatTextView commentCount;
        AppCompatTextView likeCount;
        AppCompatTextView dislikeCount;
        AppCompatTextView viewCount;
        AppCompatImageView commentIcon;
        AppCompatImageView likeIcon;
        AppCompatImageView dislikeIcon;
        AppCompatImageView viewIcon;
        ImageView parentalRating;
        LinearLayout playlistBar;
        AppCompatTextView playlistQty;
        AppCompatTextView playlistText;
        RelativeLayout previewLocked;
        AppCompatImageView previewIcon;
        AppCompatTextView liveView;

        MediaHolder(View mediaItem) {
            super(mediaItem);
            mainLayout = mediaItem.findViewById(R.id.media_item_main_layout);
            infoShadow = mediaItem.findViewById(R.id.media_item_info_shadow);
            titleText = mediaItem.findViewById(R.id.media_item_title);
            publishDate = mediaItem.findViewById(R.id.media_item_publish_date);
            durationText = mediaItem.findViewById(R.id.media_item_duration);
            thumbnail = mediaItem.findViewById(R.id.media_item_thumbnail);
            progressBar = mediaItem.findViewById(R.id.general_media_list_progress);
            commentCount = mediaItem.findViewById(R.id.media_item_comment_count);
            likeCount = mediaItem.findViewById(R.id.media_item_like_count);
            dislikeCount = mediaItem.findViewById(R.id.media_item_dislike_count);
            viewCount = mediaItem.findViewById(R.id.media_item_view_count);
            commentIcon = mediaItem.findViewById(R.id.media_item_comment_icon);
            likeIcon = mediaItem.findViewById(R.id.media_item_like_icon);
            dislikeIcon = mediaItem.findViewById(R.id.media_item_dislike_icon);
            viewIcon = mediaItem.findViewById(R.id.media_item_view_icon);
            parentalRating = mediaItem.findViewById(R.id.media_item_parental_rating);
            playlistBar = mediaItem.findViewById(R.id.media_item_playlist_bar);
            playlistQty = mediaItem.findViewById(R.id.media_item_playlist_qty);
            playlistText = mediaItem.findViewById(R.id.media_item_playlist_text);
            previewLocked = mediaItem.findViewById(R.id.media_item_preview_locked);
            previewIcon = mediaItem.findViewById(R.id.media_item_preview_icon);
            liveView = mediaItem.findViewById(R.id.media_item_live_view);
            // Default click listener; binding replaces it with null for restricted items and sets
            // it again for the others.
            mainLayout.setOnClickListener(view -> onItemClick(view));
            // Theming runs once per holder at creation, so later color changes do not reach
            // existing rows.
            applyTheme(instanceOf(MediaListAdapter.this));

        }

        /**
         * Reports the item stored as the view's tag; with no itemListener the click is ignored.
         */
        private void onItemClick(View view)
        {
            if (itemListener != null) { itemListener.onSliderMediaSelected((GeneralMediaInfo) view.getTag()); }
        }

        /**
         * Styles this view with the colors of the given instance
         * @param instance the instance whose colors are applied
         */
        public void applyTheme(Instance instance) {
            // Does nothing unless there is an instance and custom colors are on; the color strings
            // come from the global instance info and must be in a form Color.parseColor accepts,
            // or it throws IllegalArgumentException.
            if (instance != null && ViewStyler.hasCustomColors()) {
                int primaryBgColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);
                int primaryFontColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_font);

                TypedValue tv = new TypedValue();
                // The transparency factor is read as a float resource and applied to the primary
                // background color, giving the shade used by the gradient and the live label.
                EitvApplication.getApplicationInstance().getResources().getValue(R.dimen.media_shadow_transparency_factor, tv,true);
                float transparency = tv.getFloat();
                int semiTransparentBg = ViewStyler.adjustAlpha(primaryBgColor, transparency);

                // Top-to-bottom gradient with three evenly spaced stops: the first two are fully
                // transparent and the last is the semi-transparent background, so the upper half
                // stays clear and the lower half fades into the tint.
                int [] shadowColors = new int[3];
                shadowColors[0] = Color.parseColor("#00000000");
                shadowColors[1] = Color.parseColor("#00000000");
                shadowColors[2] = semiTransparentBg;
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
                gd.setCornerRadius(0f);
                infoShadow.setBackground(gd);

                titleText.setTextColor(primaryFontColor);
                publishDate.setTextColor(primaryFontColor);
                durationText.setTextColor(primaryFontColor);
                commentCount.setTextColor(primaryFontColor);
                likeCount.setTextColor(primaryFontColor);
                dislikeCount.setTextColor(primaryFontColor);
                viewCount.setTextColor(primaryFontColor);
                // SRC_ATOP keeps each icon's shape and paints it in the font color.
                commentIcon.setColorFilter(primaryFontColor, PorterDuff.Mode.SRC_ATOP);
                likeIcon.setColorFilter(primaryFontColor, PorterDuff.Mode.SRC_ATOP);
                dislikeIcon.setColorFilter(primaryFontColor, PorterDuff.Mode.SRC_ATOP);
                viewIcon.setColorFilter(primaryFontColor, PorterDuff.Mode.SRC_ATOP);
                liveView.setTextColor(primaryFontColor);
                liveView.setBackgroundColor(semiTransparentBg);
                previewIcon.setColorFilter(primaryFontColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    class ChannelHolder extends RecyclerView.ViewHolder {
        LinearLayout listBar;
        AppCompatImageView channelImage;
        AppCompatTextView channelName;
        LinearLayout titleLayout;

        ChannelHolder(View channelItem) {
            super(channelItem);
            listBar = channelItem.findViewById(R.id.channel_item_view_list_bar);
            channelImage = channelItem.findViewById(R.id.channel_item_view_imagem);
            channelName = channelItem.findViewById(R.id.channel_item_view_namechannel);

            titleLayout= channelItem.findViewById(R.id.channel_title_layout);
            // Reports the tagged item on click; channel rows have no restriction check, so this
            // listener is never removed.
            listBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) { itemListener.onSliderMediaSelected((GeneralMediaInfo) v.getTag()); }
                }

            });
            applyColors(instanceOf(MediaListAdapter.this));
        }

        /**
         * Only the channel name is recolored, under the same instance and custom-color conditions
         * as media rows.
         */
        public void applyColors(Instance instance) {
            if (instance != null && ViewStyler.hasCustomColors()) {
                int primaryBgColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);
                int primaryFontColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_font);

                channelName.setTextColor(primaryFontColor);
            }
        }

    }
}
