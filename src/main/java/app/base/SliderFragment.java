/*
 * Shows a list of media items as pages in a ViewPager with four indicator buttons and optional
 * timed auto-scrolling. The list comes from setMediaList, and the inner adapter reads that field
 * directly on every call, building each page's thumbnail, viewing progress, parental rating and
 * title. A page-change listener restyles the indicators as the user swipes. Auto-scrolling runs
 * only after setAutoScrollEnabled(true) followed by startAutoScroll. A Timer task then hops to the
 * UI thread to advance the page, and onPause and onDestroy cancel the timer.
 */
package app.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.eitvplay.userinterface.home.WrapContentViewPager;
import com.telraren.netondaplay.R;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import app.image.ImageLoader;
import app.startup.AppUtils;
import app.startup.ViewStyler;

/**
 * Shows media items in a {@link WrapContentViewPager} with page indicators
 * and optional automatic scrolling.
 */
public class SliderFragment extends ReloadableFragment {

    private WrapContentViewPager viewPager;
    private LinearLayout circleTabLayout;
    private ImageButton indicator1;
    private ImageButton indicator2;
    private ImageButton indicator3;
    private ImageButton indicator4;
    private LinkedList<GeneralMediaInfo> mediaList;
    /**
     * Position is 1-based, because onViewCreated passes 1 and the page listener adds 1 to the
     * pager index.
     */
    public void updateIndicators(int position) {
        LinkedList<ImageButton> indicatorList = new LinkedList<>();
        indicatorList.add(indicator1);
        indicatorList.add(indicator2);
        indicatorList.add(indicator3);
        indicatorList.add(indicator4);
        ViewStyler.styleIndicators(getInstance(), indicatorList, position);
        // Hide the indicators that have no matching item
        if(mediaList != null && mediaList.size() > 0) {
            if (mediaList.size() < 4) {
                int listSizeDiff = 4 - mediaList.size();
                switch (listSizeDiff) {
                    case 3:
                        indicator2.setVisibility(View.GONE);
                        indicator3.setVisibility(View.GONE);
                        indicator4.setVisibility(View.GONE);
                        break;
                    case 2:
                        indicator3.setVisibility(View.GONE);
                        indicator4.setVisibility(View.GONE);
                        break;
                    case 1:
                        indicator4.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        this.autoScrollEnabled = autoScrollEnabled;
    }

    private boolean autoScrollEnabled = false;

    /**
     * The adapter reads this field on each getCount and instantiateItem call, so replacing it
     * changes what later pages show.
     */
    public void setMediaList(LinkedList<GeneralMediaInfo> mediaList) {
        this.mediaList = mediaList;
    }

    public class SliderAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // A null list yields zero pages, so the pager can be attached before any list is set.
            return mediaList != null ? mediaList.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new view is inflated for every page, and the click listener captures this page's
            // position to open that item through the host, which must be a MainActivity.
            View view = getActivity().getLayoutInflater().inflate(R.layout.general_media_list_item, container, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).openMedia(mediaList.get(position));
                }
            });

            ItemViewHolder gmh;

            if(view.getTag() == null){
                gmh = new ItemViewHolder(view);
                view.setTag(gmh);
            }else{
                gmh = (ItemViewHolder) view.getTag();
            }
            gmh.playlistBar.setVisibility(View.GONE);
            gmh.publishDateView.setVisibility(View.GONE);
            gmh.bottomInfoLayout.setVisibility(View.GONE);

            ImageLoader.load(getContext(), mediaList.get(position).thumb_url, gmh.thumbnail);


            GeneralMediaInfo mediaInfo = mediaList.get(position);

            // Only video or audio items with a recorded view time show a percentage bar. Viewed
            // playlists get a full bar at 100, and all other items hide it.
            if (mediaInfo.last_view_time > 0 && (mediaInfo.type.equals("video") || mediaInfo.type.equals("audio"))) {
                gmh.progressBar.setVisibility(View.VISIBLE);
                int progressPercent;
                progressPercent = AppUtils.viewedPercent(mediaInfo.last_view_time, mediaInfo.duration_in_seconds);
                gmh.progressBar.setProgress(progressPercent);
            } else if (mediaInfo.last_view_time > 0 && mediaInfo.media_type.equals("playlist")) {
                gmh.progressBar.setProgress(100);
            } else {
                gmh.progressBar.setVisibility(View.GONE);
            }

            // The rating icon appears only when the instance-wide display position is not "hidden"
            // and the item has a rating.
            if (!EitvApplication.instanceInfo.parental_rating_display_position.equals("hidden") && mediaInfo.parental_rating != null) {
                gmh.parentalRatingView.setVisibility(View.VISIBLE);
                AppUtils.setParentalRatingIcon(gmh.parentalRatingView, mediaInfo.parental_rating, mediaInfo.parental_rating_autoclassification, false);
            } else {
                gmh.parentalRatingView.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gmh.titleView.getLayoutParams();
            params.setMargins(0, 0, 0, 40);
            gmh.titleView.setLayoutParams(params);

            gmh.titleView.setText(mediaList.get(position).name);


            // The page adds itself to the container and is returned as its own key, which is why
            // isViewFromObject compares by identity.
            container.addView(view);
            Log.i("SlidingTabs", "instantiateItem() [position: " + position + "]");
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            Log.i("SlidingTabs", "destroyItem() [position: " + position + "]");
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels are 1-based, so position 0 becomes "Item 1".
            return "Item " + (position + 1);
        }

        @Override
        public int getItemPosition(Object object) {
            // The default PagerAdapter result is kept, which reports pages as unchanged, so
            // existing pages are not rebuilt on a data-set change.
            return super.getItemPosition(object);
        }

    }

    public static class ItemViewHolder {
        AppCompatImageView thumbnail;
        ProgressBar progressBar;
        LinearLayout playlistBar;
        AppCompatTextView titleView;
        AppCompatTextView publishDateView;
        ImageView parentalRatingView;
        RelativeLayout bottomInfoLayout;


        /**
         * Looks each child view up by id once so that instantiateItem can configure them through
         * fields.
         */
        public ItemViewHolder(View view) {
            thumbnail = (AppCompatImageView) view.findViewById(R.id.media_item_thumbnail);
            progressBar = (ProgressBar) view.findViewById(R.id.general_media_list_progress);
            playlistBar = (LinearLayout) view.findViewById(R.id.media_item_playlist_bar);
            titleView = (AppCompatTextView) view.findViewById(R.id.media_item_title);
            publishDateView = (AppCompatTextView) view.findViewById(R.id.media_item_publish_date);
            bottomInfoLayout = (RelativeLayout) view.findViewById(R.id.media_item_bottom_info_layout);
            parentalRatingView = (ImageView) view.findViewById(R.id.media_item_parental_rating);

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slider, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = (WrapContentViewPager) view.findViewById(R.id.customized_view_pager);
        // The adapter is attached before the indicators are looked up, and updateIndicators(1)
        // runs only after all four buttons are found, because it styles them and may hide some.
        viewPager.setAdapter(new SliderAdapter());
        indicator1 = (ImageButton) view.findViewById(R.id.ind_1);
        indicator2 = (ImageButton) view.findViewById(R.id.ind_2);
        indicator3 = (ImageButton) view.findViewById(R.id.ind_3);
        indicator4 = (ImageButton) view.findViewById(R.id.ind_4);
        updateIndicators(1);
        circleTabLayout = (LinearLayout) view.findViewById(R.id.circle_tab_layout);
        circleTabLayout.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager reports 0-based indices, so page 0 highlights indicator 1.
                updateIndicators(position + 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private Timer autoScrollTimer;

    public void startAutoScroll(){
       // Auto-scrolling starts only when it is enabled and no timer is running, so repeated calls
       // do not stack timers. The first advance comes after 7000 ms and later ones every 5000 ms.
       if(autoScrollEnabled && autoScrollTimer == null) {
           autoScrollTimer = new Timer();
           autoScrollTimer.scheduleAtFixedRate(new AutoScrollTask(), 7000, 5000);
       }
    }

    protected void stopAutoScroll(){
        // Cancelling and nulling the timer lets a later startAutoScroll create a fresh one, since
        // a cancelled Timer cannot be scheduled again.
        if(autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onDestroy() {
        // The timer is stopped before the parent teardown so that no further ticks are queued
        // while the fragment is destroyed.
        stopAutoScroll();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Scrolling stops whenever the fragment pauses, and onResume does not restart it, so
        // startAutoScroll has to be called again to resume.
        stopAutoScroll();
        super.onPause();
    }

    // Advances to the next page on the UI thread, wrapping around after the last one
    class AutoScrollTask extends TimerTask{
        @Override
        public void run() {
            // The task runs on the Timer's background thread, so it checks for an attached
            // activity and moves the pager change onto the UI thread.
            Activity activity = getActivity();
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getUserVisibleHint()) {
                            // Moves to the next page, wrapping after the last one. With 3 items,
                            // page 2 plus 1 equals the size, so the pager returns to page 0, while
                            // page 0 goes to page 1.
                            int nextPage = viewPager.getCurrentItem() + 1 == mediaList.size() ? 0 : viewPager.getCurrentItem() + 1;
                            viewPager.setCurrentItem(nextPage);
                        }
                    }
                });
            }
        }
    }
}
