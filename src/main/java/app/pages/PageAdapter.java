/*
 * Turns a page's content into a horizontal list of cards. It binds either full-width slider
 * banners or media cards, depending on the mode set with setViewType. Which card fields show comes
 * from per-instance display flags, with a separate set of flags for poster mode. Binding the last
 * media card fetches the next page of media and appends it to both the page model and the
 * adapter's items. Binding a slider item starts a timer that advances the list every five seconds,
 * and binding a media card stops it. Taps go to the SliderListener according to the tag stored on
 * each card.
 */
package app.pages;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.ImageMetadata;
import com.telraren.eitvcloudapi.model.PageMedia;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.pages.PageItem;
import com.telraren.eitvcloudapi.model.pages.SliderItem;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.callbacks.SliderListener;
import app.image.ImageLoader;
import app.list.MediaListAdapter;
import app.startup.AppUtils;
import app.startup.ViewStyler;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Recycler Adapter for pages.
 */
public class PageAdapter extends MediaListAdapter
{
    /**
     * Captured once in the constructor, so a later change of the application's current instance is
     * not seen by binding.
     */
    private final Instance currentInstance;
    private final User currentUser;
    /**
     * Page whose media feed the list; loadMorePages reads its pagination and appends to its media
     * list.
     */
    private PageItem pageItem;
    /**
     * Chooses the poster layout and the app_poster_* flags when true, and the thumbnail layout and
     * the app_display_* flags when false.
     */
    private boolean posterMode;
    /**
     * Card width in pixels, computed in createMediaViewHolder; it stays zero until the first
     * holder is created.
     */
    private int posterWidth;
    /**
     * 1 means items are SliderItem banners; any other value means items are GeneralMediaInfo
     * cards.
     */
    private int showMode = 0;
    /**
     * Full display width in pixels, used as the slider banner width; it is also set in
     * createMediaViewHolder.
     */
    private int screenWidth;

    /**
     * Receives card taps; when it is null, taps are ignored.
     */
    private SliderListener itemListener;
    /**
     * At most one timer is kept; toggleAutoScroll cancels the old one before it replaces or clears
     * it.
     */
    private Timer autoScrollTimer;
    /**
     * Set when the adapter is attached; the auto-scroll task reads it and does nothing while it is
     * still null.
     */
    private RecyclerView recyclerView;
    private final LayoutInflater inflater;
    private int viewType = 0;
    /**
     * Passes the application's current instance and user to the base adapter and keeps its own
     * copies, which onBindViewHolder reads for the display flags.
     */
    public PageAdapter(boolean is_tv, boolean used_in_category, UserGroupInfo userGroupInfo, PageItem pageItem, Context context)
    {
        super(EitvApplication.getApplicationInstance().getCurrentInstance(),
                EitvApplication.getApplicationInstance().getCurrentUser(), is_tv, used_in_category, userGroupInfo);

        this.currentInstance = EitvApplication.getApplicationInstance().getCurrentInstance();
        this.currentUser = EitvApplication.getApplicationInstance().getCurrentUser();
        this.pageItem = pageItem;
        // The inflater creates each card in createMediaViewHolder, and its context loads the live
        // icon resource.
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the views of one card, found once by id, so that binding only sets their values and
     * visibility.
     */
    class PageItemHolder extends RecyclerView.ViewHolder
    {
        //Content
        ConstraintLayout itemLayout;
        FrameLayout cardLayout;
        CardView cardView;
        RelativeLayout  infoShadow;
        ImageView parentalRating;
        AppCompatTextView title;
        AppCompatTextView publishDate;
        AppCompatTextView durationView;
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
        LinearLayout playlistBar;
        AppCompatTextView playlistQty;
        AppCompatTextView playlistText;
        RelativeLayout previewLocked;
        AppCompatImageView previewIcon;
        AppCompatTextView liveView;
        ImageView liveIcon;
        LinearLayout infoLayout;

        /**
         * The layout is expected to have every id looked up here, because later code uses these
         * fields without null checks.
         */
        PageItemHolder(View v)
        {
            super(v);
            this.itemLayout             = v.findViewById(R.id.page_item_main_layout);
            this.cardLayout             = v.findViewById(R.id.page_item_card_main_layout);
            this.cardView               = v.findViewById(R.id.page_item_card_view);
            this.infoShadow             = v.findViewById(R.id.page_item_card_info_shadow);
            this.parentalRating         = v.findViewById(R.id.page_item_card_parental_rating);
            this.title                  = v.findViewById(R.id.page_item_card_title);
            this.publishDate            = v.findViewById(R.id.page_item_card_publish_date);
            this.durationView           = v.findViewById(R.id.page_item_card_duration);
            this.thumbnail              = v.findViewById(R.id.page_item_card_thumbnail);
            this.progressBar            = v.findViewById(R.id.page_item_card_list_progress);
            this.commentCount           = v.findViewById(R.id.page_item_card_comment_count);
            this.likeCount              = v.findViewById(R.id.page_item_card_like_count);
            this.dislikeCount           = v.findViewById(R.id.page_item_card_dislike_count);
            this.viewCount              = v.findViewById(R.id.page_item_card_view_count);
            this.commentIcon            = v.findViewById(R.id.page_item_card_comment_icon);
            this.likeIcon               = v.findViewById(R.id.page_item_card_like_icon);
            this.dislikeIcon            = v.findViewById(R.id.page_item_card_dislike_icon);
            this.viewIcon               = v.findViewById(R.id.page_item_card_view_icon);
            this.playlistBar            = v.findViewById(R.id.page_item_card_playlist_bar);
            this.playlistQty            = v.findViewById(R.id.page_item_card_playlist_qty);
            this.playlistText           = v.findViewById(R.id.page_item_card_playlist_text);
            this.previewLocked          = v.findViewById(R.id.page_item_card_preview_locked);
            this.previewIcon            = v.findViewById(R.id.page_item_card_preview_icon);
            this.liveView               = v.findViewById(R.id.page_item_card_live_view);
            this.liveIcon               = v.findViewById(R.id.page_item_image_live_view);
            this.infoLayout               = v.findViewById(R.id.page_item_card_info_layout);

            // The click goes to the root layout, whose tag onBindViewHolder sets to the bound
            // item.
            this.itemLayout.setOnClickListener(this::onItemClick);

            // Custom colors are applied once per holder and are not applied again on rebind.
            applyInstanceColors(EitvApplication.getApplicationInstance().getCurrentInstance());
        }

        /**
         * Sends the tag to the matching listener method: media cards to onSliderMediaSelected and
         * slider banners to onSliderItemSelected. Any other tag, or no listener, is ignored.
         */
        private void onItemClick(View v)
        {
            if(itemListener!=null)
            {
                if(v.getTag() instanceof GeneralMediaInfo)
                {
                    itemListener.onSliderMediaSelected((GeneralMediaInfo) v.getTag());
                }
                else if(v.getTag() instanceof SliderItem)
                {
                    itemListener.onSliderItemSelected((SliderItem) v.getTag());
                }
            }
        }

        /**
         * Tints the card's text, icons, overlays and progress bar from the instance's primary
         * colors. Nothing changes when the instance is null or ViewStyler.hasCustomColors() is
         * false.
         */
        public void applyInstanceColors(Instance instance)
        {
            if(instance!=null)
            {
                if(ViewStyler.hasCustomColors())
                {
                    // Color.parseColor throws IllegalArgumentException on a malformed color
                    // string, so both instance colors must be valid color strings here.
                    int colorPrimaryBg = Color.parseColor(instance.instanceInfo.color_primary_bg);
                    int colorPrimaryFont = Color.parseColor(instance.instanceInfo.color_primary_font);
                    int color = colorPrimaryBg;

                    // The transparency factor is stored as a float dimension resource, so it is
                    // read through TypedValue.getFloat rather than as a pixel size.
                    TypedValue outValue = new TypedValue();
                    EitvApplication.getApplicationInstance().getResources().getValue(R.dimen.media_shadow_transparency_factor, outValue, true);
                    float transparencyFactor = outValue.getFloat();

                    // The background color with its alpha scaled by the factor serves as the shade
                    // behind the duration and live labels, the progress tint and the bottom of the
                    // gradient.
                    int calculatedColor = ViewStyler.adjustAlpha(color, transparencyFactor);

                    // With two fully transparent stops followed by the tinted color, the gradient
                    // stays clear over the upper part of the card and darkens toward the bottom.
                    int[] colors = {
                            Color.parseColor("#00000000"),
                            Color.parseColor("#00000000"),
                            calculatedColor
                    };
                    GradientDrawable gradient =
                            new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

                    gradient.setCornerRadius(0f);

                    infoShadow.setBackground(gradient);

                    title.setTextColor(colorPrimaryFont);
                    publishDate.setTextColor(colorPrimaryFont);
                    durationView.setTextColor(colorPrimaryFont);
                    durationView.setBackgroundColor(calculatedColor);
                    commentCount.setTextColor(colorPrimaryFont);
                    likeCount.setTextColor(colorPrimaryFont);
                    dislikeCount.setTextColor(colorPrimaryFont);
                    viewCount.setTextColor(colorPrimaryFont);
                    // The progress drawable is tinted in place with SRC_ATOP, so its shape keeps
                    // its alpha while taking the shade color.
                    progressBar.getProgressDrawable().setColorFilter(calculatedColor, PorterDuff.Mode.SRC_ATOP);

                    commentIcon.setColorFilter(colorPrimaryFont, PorterDuff.Mode.SRC_ATOP);
                    likeIcon.setColorFilter(colorPrimaryFont, PorterDuff.Mode.SRC_ATOP);
                    dislikeIcon.setColorFilter(colorPrimaryFont, PorterDuff.Mode.SRC_ATOP);
                    viewIcon.setColorFilter(colorPrimaryFont, PorterDuff.Mode.SRC_ATOP);

                    liveView.setTextColor(colorPrimaryFont);
                    liveView.setBackgroundColor(calculatedColor);

                    previewIcon.setColorFilter(colorPrimaryFont, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    /**
     * Stored here and read on each tap by onItemClick.
     */
    @Override
    public void setItemListener(SliderListener listener) { this.itemListener = listener;}

    /**
     * Also sets posterWidth and screenWidth, which onBindViewHolder relies on, so the sizes are
     * refreshed each time a holder is created.
     */
    @Override
    public RecyclerView.ViewHolder createMediaViewHolder(ViewGroup parent)
    {
        float widthPixels = EitvApplication.getApplicationInstance().getResources().getDisplayMetrics().widthPixels;

        // Two cards fill 90% of the width between them. For example, widthPixels 1080 gives
        // (int)(972.0) / 2 = 486 pixels per card.
        posterWidth = (int) (0.9 * widthPixels) / 2;

        screenWidth = (int) widthPixels;

        // Inflated with attachToRoot false because RecyclerView adds the view to the parent
        // itself.
        View itemView = inflater.inflate(R.layout.components_page_list_item, parent, false);

        return new PageItemHolder(itemView);
    }

    /**
     * The value is stored in showMode, which onBindViewHolder checks: 1 binds slider items and
     * anything else binds media cards.
     */
    public void setViewType(int viewType)
    {
        this.showMode = viewType;
    }

    public void setPosterMode(boolean posterMode) { this.posterMode = posterMode; }

    public void setPageItem(PageItem pageItem) { this.pageItem = pageItem; }

    /**
     * Starts or stops advancing the list by one item every five seconds. Starting always cancels
     * the running timer first, so repeated calls from binding restart the five-second wait instead
     * of stacking timers.
     */
    public void toggleAutoScroll(boolean active)
    {
        if(active)
        {
            if(autoScrollTimer !=null)
            { autoScrollTimer.cancel(); autoScrollTimer = null; }

            autoScrollTimer = new Timer();
            // The first tick runs 5000 ms after scheduling and then every 5000 ms after that, on
            // the Timer's background thread.
            autoScrollTimer.scheduleAtFixedRate(new TimerTask()
            {
                @Override
                public void run()
                {
                    // The field is copied to a local, so the null check and the posted lambda use
                    // the same instance.
                    final RecyclerView rv = recyclerView;
                    if (rv == null)
                        return;
                    // Layout manager and scrolling calls must run on the UI thread, so the work is
                    // posted to the view instead of being done on the timer thread.
                    rv.post(() -> {
                    if (isViewVisible(rv))
                    {
                        // The cast assumes the list uses a LinearLayoutManager.
                        int lastVisibleItemPosition = ((LinearLayoutManager)rv.getLayoutManager()).findLastVisibleItemPosition();

                        // A negative position, such as NO_POSITION when nothing is laid out, skips
                        // this tick.
                        if(lastVisibleItemPosition<0)
                            return;

                        // Wraps to the start after the end. With 5 items, last visible position 4
                        // scrolls to 0, and position 2 scrolls to 3.
                        rv.smoothScrollToPosition(lastVisibleItemPosition == rv.getAdapter().getItemCount() -1 ? 0 :  lastVisibleItemPosition +1);
                    }
                    });
                }
            }, 5000, 5000);
        }
        else
        {
            // Stopping when no timer exists does nothing.
            if(autoScrollTimer !=null)
            { autoScrollTimer.cancel(); autoScrollTimer = null; }
        }
    }

    /**
     * True only when the view is non-null, shown (itself and all ancestors visible and attached),
     * and its on-screen rectangle overlaps the full display bounds.
     */
    public static boolean isViewVisible(View view)
    {
        if (view == null)
        {
            return false;
        }
        if (!view.isShown())
        {
            return false;
        }
        // getGlobalVisibleRect fills the rectangle with the view's visible area in screen
        // coordinates.
        final Rect actualPosition = new Rect();
        view.getGlobalVisibleRect(actualPosition);
        // System display metrics give the whole screen size, independent of this adapter's
        // context.
        final Rect screen = new Rect(0, 0, Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
        // intersect also shrinks actualPosition to the overlap, but only the boolean result is
        // used.
        return actualPosition.intersect(screen);
    }

    /**
     * Requests the page after pagination.current and appends the returned media. It does nothing
     * when there is no page item, no media block, or the pagination reports the last page.
     */
    public void loadMorePages()
    {
        if(pageItem !=null)
        {
            PageMedia pageMedia = pageItem.page_item_values.pageMedia;

            if(pageMedia !=null)
            {
                if(!pageMedia.pagination.last)
                {
                    // The id is captured so that a response arriving after setPageItem has
                    // switched pages is dropped and not appended to the wrong list.
                    final String pageId = pageItem.id;

                    Callback callback = new Callback()
                    {
                        @Override
                        public void onFailure(Call call, Throwable e)
                        {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, Response response)
                        {
                            // Only a successful response whose body is a PageMedia is applied;
                            // anything else, like a failure, leaves the list unchanged.
                            if (response.isSuccessful() && (response.body() instanceof PageMedia))
                            {
                                PageMedia tempPageMedia = (PageMedia) response.body();

                                if (pageId.equals(pageItem.id))
                                {
                                    // The model is updated too, so the next request reads the new
                                    // pagination.current and the page keeps the full list.
                                    pageItem.page_item_values.pageMedia.medias.addAll(tempPageMedia.medias);
                                    pageItem.page_item_values.pageMedia.pagination =
                                                                    tempPageMedia.pagination;

                                    // The adapter's own list gets the same media, because items
                                    // backs binding and counts.
                                    items.addAll(tempPageMedia.medias);

                                    // The start index is the old size. For example, 20 items plus
                                    // 10 new gives items.size() 30, so the notification covers
                                    // positions 20 to 29.
                                    notifyItemRangeInserted(
                                            items.size() - tempPageMedia.medias.size(),
                                            tempPageMedia.medias.size());
                                }
                            }
                        }
                    };

                    // Pages are numbered by pagination.current, and the next one is current + 1.
                    HttpRequester.requestPageMedias(callback, pageItem.id, pageItem.page_item_values.pageMedia.pagination.current + 1);
                }
            }
        }
    }

    /**
     * Keeps the RecyclerView so the auto-scroll task can find and scroll the list.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Fills a holder from the item at position, using showMode to decide whether that item is a
     * SliderItem or a GeneralMediaInfo. Each view is set to visible or gone on every path, because
     * holders are reused and would otherwise keep the state of an earlier item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(holder instanceof PageItemHolder)
        {
            PageItemHolder itemHolder = (PageItemHolder)holder;

            if(showMode == 1)
            {
                // In this mode every item must be a SliderItem, or the cast throws
                // ClassCastException.
                SliderItem sliderItem = (SliderItem) items.get(position);

                itemHolder.itemLayout.setTag(sliderItem);

                // A radius of 0 dp gives banners square corners.
                float radius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        0f,
                        EitvApplication.getApplicationInstance().getResources().getDisplayMetrics());

                itemHolder.cardView.setRadius(radius);

                // The banner spans the screen, and its height keeps the thumbnail's aspect ratio
                // at that width.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth,
                        AppUtils.scaleProportionally(sliderItem.image_metadata.thumb_width, sliderItem.image_metadata.thumb_height, screenWidth));
                itemHolder.thumbnail.setLayoutParams(layoutParams);

                // Banners show only the image, so the caption, shade, progress and playlist parts
                // are hidden.
                itemHolder.infoShadow.setVisibility(View.GONE);
                itemHolder.infoLayout.setVisibility(View.GONE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.playlistBar.setVisibility(View.GONE);

                // An explicit image_url is used first; otherwise the first thumbnail found in the
                // order 180p, 240p, 480p.
                if(sliderItem.image_url!=null)
                {
                    ImageLoader.load(EitvApplication.getApplicationInstance(), sliderItem.image_url, itemHolder.thumbnail);
                }
                else
                {
                    // Stays empty when none of the three thumbnail sizes exists, and is still
                    // passed to the loader.
                    String imageUrl = "";

                    if(sliderItem.image_metadata.thumbs.resolution_180p!=null)
                    {
                        imageUrl = sliderItem.image_metadata.thumbs.resolution_180p.url;
                    }
                    else if(sliderItem.image_metadata.thumbs.resolution_240p!=null)
                    {
                        imageUrl = sliderItem.image_metadata.thumbs.resolution_240p.url;
                    }
                    else if(sliderItem.image_metadata.thumbs.resolution_480p !=null)
                    {
                        imageUrl = sliderItem.image_metadata.thumbs.resolution_480p.url;
                    }

                    ImageLoader.load(EitvApplication.getApplicationInstance(), imageUrl, itemHolder.thumbnail);
                }

                // Any bound banner starts or restarts the five-second cycle.
                toggleAutoScroll(true);
            }
            else
            {
                GeneralMediaInfo mediaInfo = (GeneralMediaInfo) items.get(position);

                // A null entry leaves the holder exactly as its previous binding left it.
                if(mediaInfo == null)
                    return;

                itemHolder.itemLayout.setTag(mediaInfo);

                // Media cards get 8 dp rounded corners, converted to pixels for the current
                // density.
                float radius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8f,
                        EitvApplication.getApplicationInstance().getResources().getDisplayMetrics());

                itemHolder.cardView.setRadius(radius);

                // Values are in raw pixels: the first card gets 20 on the left so the row starts
                // indented, and the others get 10 on each side.
                itemHolder.itemLayout.setPadding(position == 0 ? 20 : 10, 0, 10, 0);

                // Posters use the original poster's aspect ratio scaled to posterWidth.
                if(posterMode)
                {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(posterWidth,
                            AppUtils.scaleProportionally(mediaInfo.image_metadata.posters.original.width, mediaInfo.image_metadata.posters.original.height, posterWidth));
                    itemHolder.thumbnail.setLayoutParams(layoutParams);
                }
                else
                {
                    int thumbHeight = 0;

                    // Videos use the 180p thumbnail size, and other types use the generic thumb
                    // size.
                    try
                    {
                        if(mediaInfo.type.equals("video"))
                        {
                            thumbHeight = AppUtils.scaleProportionally(
                                    mediaInfo.image_metadata.thumbs.resolution_180p.width,
                                    mediaInfo.image_metadata.thumbs.resolution_180p.height,
                                    posterWidth);
                        }
                        else
                        {
                            thumbHeight = AppUtils.scaleProportionally(
                                    mediaInfo.image_metadata.thumbs.thumb.width,
                                    mediaInfo.image_metadata.thumbs.thumb.height,
                                    posterWidth);
                        }
                    }
                    catch (Exception ex)
                    {
                        // Reached when the typed thumbnail data throws, such as a missing
                        // resolution entry; the flat thumb_width and thumb_height are used
                        // instead.
                        thumbHeight = AppUtils.scaleProportionally(
                                mediaInfo.image_metadata.thumb_width,
                                mediaInfo.image_metadata.thumb_height,
                                posterWidth);
                    }

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(posterWidth,
                            thumbHeight);
                    itemHolder.thumbnail.setLayoutParams(layoutParams);
                }

                itemHolder.infoLayout.setVisibility(View.VISIBLE);

                // The title is kept to the card's width.
                itemHolder.title.setWidth(posterWidth);

                // Each caption element below reads the poster flag in poster mode and the display
                // flag otherwise.
                if(posterMode ? currentInstance.instanceInfo.app_poster_title : currentInstance.instanceInfo.app_display_title)
                {
                    itemHolder.title.setText(mediaInfo.name);
                    itemHolder.title.setVisibility(View.VISIBLE);
                    itemHolder.infoShadow.setVisibility(View.VISIBLE);
                }
                else
                {
                    itemHolder.title.setVisibility(View.GONE);
                }

                if(posterMode ? currentInstance.instanceInfo.app_poster_created_at : currentInstance.instanceInfo.app_display_created_at)
                {
                    itemHolder.publishDate.setText(mediaInfo.time_ago_in_words);
                    itemHolder.publishDate.setVisibility(View.VISIBLE);
                }
                else
                {
                    itemHolder.publishDate.setVisibility(View.GONE);
                }

                // Audio counts as video for duration and progress.
                boolean videoType = mediaInfo.type.equals("video") || mediaInfo.type.equals("audio");
                boolean playlistType = mediaInfo.type.equals("playlist");
                boolean channelType = mediaInfo.type.equals("channel");
                boolean pageType = mediaInfo.type.equals("page");

                // The ternary's condition is videoType && posterMode, so the poster flag applies
                // only to video or audio in poster mode and the display flag applies in every
                // other case. The duration also has to be non-empty and the item must not be an
                // event.
                if((videoType && posterMode ? currentInstance.instanceInfo.app_poster_duration : currentInstance.instanceInfo.app_display_duration) && mediaInfo.duration!=null && !mediaInfo.duration.isEmpty() && !mediaInfo.type.equals("event"))
                {
                    itemHolder.durationView.setText(mediaInfo.duration);
                    itemHolder.durationView.setVisibility(View.VISIBLE);
                }
                else
                {
                    itemHolder.durationView.setVisibility(View.GONE);
                }

                // Playlists and pages never show progress.
                if((posterMode ? currentInstance.instanceInfo.app_poster_progress : currentInstance.instanceInfo.app_display_progress) && !playlistType && !pageType)
                {
                    // The bar starts hidden, so it shows only when one of the cases below applies.
                    itemHolder.progressBar.setVisibility(View.GONE);
                    if (mediaInfo.last_view_time > 0 && videoType)
                    {
                        itemHolder.progressBar.setVisibility(View.VISIBLE);

                        // For video and audio, progress is the percentage of duration_in_seconds
                        // already watched.
                        int progress = AppUtils.viewedPercent(mediaInfo.last_view_time, mediaInfo.duration_in_seconds);

                        itemHolder.progressBar.setProgress(progress);
                    }
                    else if(mediaInfo.type.equals("embed") || mediaInfo.type.equals("quiz") || mediaInfo.type.equals("file"))
                    {
                        // Embeds, quizzes and files have no length, so any recorded view shows as
                        // complete, at 100.
                        if(mediaInfo.last_view_time > 0)
                        {
                            itemHolder.progressBar.setProgress(100);
                            itemHolder.progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else
                {
                    itemHolder.progressBar.setVisibility(View.GONE);
                }

                // The playlist bar shows how many media the playlist has, with the singular label
                // when there is exactly one.
                if (playlistType)
                {
                    itemHolder.playlistBar.setVisibility(View.VISIBLE);

                    // Hidden again here because the duration check above may have shown it for a
                    // playlist.
                    itemHolder.durationView.setVisibility(View.GONE);

                    itemHolder.playlistQty.setText(String.format(Locale.getDefault(),"%d", mediaInfo.num_media));

                    if(mediaInfo.num_media==1)
                    {
                        itemHolder.playlistText.setText(EitvApplication.getApplicationInstance().getResources().getString(R.string.media));
                    }
                    else
                    {
                        itemHolder.playlistText.setText(EitvApplication.getApplicationInstance().getResources().getString(R.string.media_s));
                    }
                }
                else
                {
                    itemHolder.playlistBar.setVisibility(View.GONE);
                }

                // Comment, rating and view counts are left off playlists and channels in both
                // modes.
                if((posterMode ? currentInstance.instanceInfo.app_poster_comments : currentInstance.instanceInfo.app_display_comments)  && !playlistType && !channelType)
                {
                    itemHolder.commentCount.setText(String.format(Locale.getDefault(),"%d", mediaInfo.comments));
                    itemHolder.commentCount.setVisibility(View.VISIBLE);
                    itemHolder.commentIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    itemHolder.commentCount.setVisibility(View.GONE);
                    itemHolder.commentIcon.setVisibility(View.GONE);
                }

                if((posterMode ? currentInstance.instanceInfo.app_poster_rating : currentInstance.instanceInfo.app_display_rating)  && !playlistType && !channelType)
                {
                    itemHolder.likeCount.setText(String.format(Locale.getDefault(),"%d", mediaInfo.likes));
                    itemHolder.dislikeCount.setText(String.format(Locale.getDefault(),"%d", mediaInfo.deslikes));
                    itemHolder.likeIcon.setVisibility(View.VISIBLE);
                    itemHolder.dislikeIcon.setVisibility(View.VISIBLE);
                    itemHolder.likeCount.setVisibility(View.VISIBLE);
                    itemHolder.dislikeCount.setVisibility(View.VISIBLE);
                }
                else
                {
                    itemHolder.likeIcon.setVisibility(View.GONE);
                    itemHolder.dislikeIcon.setVisibility(View.GONE);
                    itemHolder.likeCount.setVisibility(View.GONE);
                    itemHolder.dislikeCount.setVisibility(View.GONE);
                }

                if((posterMode ? currentInstance.instanceInfo.app_poster_views : currentInstance.instanceInfo.app_display_views)  && !playlistType && !channelType)
                {
                    itemHolder.viewCount.setText(String.format(Locale.getDefault(),"%d", mediaInfo.views));
                    itemHolder.viewIcon.setVisibility(View.VISIBLE);
                    itemHolder.viewCount.setVisibility(View.VISIBLE);
                }
                else
                {
                    itemHolder.viewIcon.setVisibility(View.GONE);
                    itemHolder.viewCount.setVisibility(View.GONE);
                }

                // Both live markers are reset before the event check, because a reused holder may
                // still show them.
                itemHolder.liveView.setVisibility(View.GONE);
                itemHolder.liveIcon.setVisibility(View.GONE);

                if(mediaInfo.type.equals("event"))
                {
                    // Live labels follow the same duration flag as the duration text.
                    boolean app_duration_enabled = posterMode ? currentInstance.instanceInfo.app_poster_duration : currentInstance.instanceInfo.app_display_duration;

                    // One particular server shows a drawable live icon; every other server uses
                    // the text label, and only when the duration flag is on.
                    if (HttpRequester.SERVER.equals("spfcplay"))
                    {
                        Resources resources = itemHolder.liveIcon.getResources();
                        Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.live, null);
                        // The icon is shown only when the drawable resource resolves.
                        if (drawable != null)
                        {
                            itemHolder.liveIcon.setVisibility(View.VISIBLE);
                            ImageLoader.loadResource(inflater.getContext(), R.drawable.live, itemHolder.liveIcon);
                        }
                    }
                    else if(app_duration_enabled)
                    {
                        itemHolder.liveView.setVisibility(View.VISIBLE);
                    }
                }

                // The rating badge is hidden when the instance's display position is "hidden" or
                // the item has no rating.
                if(!currentInstance.instanceInfo.parental_rating_display_position.equals("hidden") && mediaInfo.parental_rating != null)
                {
                    itemHolder.parentalRating.setVisibility(View.VISIBLE);
                    AppUtils.setParentalRatingIcon(itemHolder.parentalRating, mediaInfo.parental_rating, mediaInfo.parental_rating_autoclassification, false);
                }
                else
                {
                    itemHolder.parentalRating.setVisibility(View.GONE);
                }

                try
                {
                    // Posters use the poster thumb, videos the 180p thumbnail, and every other
                    // type the generic thumb.
                    ImageMetadata.ThumbResolutions poster = posterMode
                                                            ? mediaInfo.image_metadata.posters.thumb
                                                            : mediaInfo.type.equals("video")
                                                            ? mediaInfo.image_metadata.thumbs.resolution_180p
                                                            : mediaInfo.image_metadata.thumbs.thumb;

                    ImageLoader.load(EitvApplication.getApplicationInstance(), poster.url, itemHolder.thumbnail);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    // When the typed image metadata throws, the flat poster_url or thumb_url is
                    // loaded instead.
                    ImageLoader.load(EitvApplication.getApplicationInstance(), posterMode ? mediaInfo.poster_url : mediaInfo.thumb_url, itemHolder.thumbnail);
                }

                // Binding the last position triggers the next page fetch.
                if(position == items.size() -1)
                    loadMorePages();

                // Any bound media card stops the slider timer.
                toggleAutoScroll(false);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // Clears the old image so a reused holder does not show the previous item's picture while
        // the next one loads.
        if(holder instanceof PageItemHolder)
        {
            ((PageItemHolder) holder).thumbnail.setImageDrawable(null);
        }
    }
}
