/*
 * Builds a multi-channel programme guide screen: a column of channel logos, a header of 48
 * half-hour cells covering one day, one EpgLineFragment row per channel, and a vertical line
 * marking the current time. Channels come from a Guide that is either set before the view is
 * created or taken from the application on refresh. populateChannels draws the logos, then
 * reinitFragments discards the old rows and requests the cached guide. onResponse adds a row for
 * each channel whose id matches a guide entry and commits all rows in one transaction. A
 * one-second timer keeps the time line in place and an hourly timer repeats the refresh; both post
 * their work to the UI thread, and onDestroy cancels them.
 */
package app.epg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.ReloadableFragment;
import app.startup.AppUtils;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.ChannelGuideCached;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.GuideCached;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.image.ImageLoader;

public class MultiEpgFragment extends ReloadableFragment
        implements DatePickerDialog.OnDateSetListener, ChannelListener, retrofit2.Callback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The selected day. month is zero-based as in Calendar, so every display or request adds one
     * to it.
     */
    private int             year;
    private int             month;
    private int             dayOfMonth;
    /**
     * Sum of the header cell widths in dp, 48 × 200 = 9600 after buildHourHeaders. It is passed to
     * each row and used to place the time line, so the headers must be built before any guide
     * response creates rows.
     */
    private int             timelineWidth;
    private Instance        instance;
    private Timer           indicatorTimer;
    private Timer           hourlyTimer;
    /**
     * Set when the time line's height no longer equals the grid height, which means the layout
     * changed, so that placement also scrolls the grid to the line.
     */
    private boolean         scrollPending;
    private AppCompatTextView titleView;
    private AppCompatTextView dateView;
    private View            rootView;
    private LinearLayout    channelListLayout;
    private LinearLayout    hourLayout;
    private LinearLayout    programLayout;
    private LinearLayout    timeIndicator;
    private HorizontalScrollView scrollView;
    private ProgramSelectionListener clickListener;
    private SwipeRefreshLayout      refreshLayout;
    private Guide           guide;
    private GuideCached     cachedGuide;
    /**
     * guideFetched switches requestGuide from the instance's cached URL to the date-based request
     * after the first call. guideRetried allows one retry after a 403 in each reinitFragments
     * cycle.
     */
    private boolean         guideFetched;
    private boolean         guideRetried;
    /**
     * Holds the transaction begun in reinitFragments, which onResponse fills with rows and
     * commits.
     */
    FragmentTransaction fragmentManager;
    /**
     * Meant to be called before the view is created; a guide with entries lets onCreateView draw
     * the channels at once instead of loading them from the application.
     */
    public void setGuide(Guide tappedGuide) {
        guide = tappedGuide;
    }
    /**
     * Removes the old rows, starts a fresh transaction for onResponse to fill and clears the retry
     * flag before asking for the guide, so each request cycle gets one 403 retry.
     */
    private void reinitFragments() {
        removeChildFragments();
        fragmentManager = getChildFragmentManager().beginTransaction();
        guideRetried = false;
        requestGuide();
    }
    /**
     * Creates 48 cells, 30 minutes apart, starting from midnight today, so the labels run 00:00,
     * 00:30 up to 23:30 and timelineWidth ends at 9600.
     */
    private void buildHourHeaders() {
        Calendar calendar   = Calendar.getInstance();
        int date    = calendar.get(Calendar.DATE);
        int month   = calendar.get(Calendar.MONTH);
        int year    = calendar.get(Calendar.YEAR);
        int minute  = 0;
        int hour    = 0;
        int hourWidthDp = 200;
        // Moves the calendar to midnight of today. The locals year, month and date shadow the
        // selected-date fields and always hold today.
        calendar.set(year, month, date, hour, minute, 0);
        hourLayout.removeAllViews();
        timelineWidth = 0;
        int i = 0;
        while (i < 48) {
            addHourCell(hourWidthDp, calendar);
            calendar.add(Calendar.MINUTE, 30);
            timelineWidth += hourWidthDp;
            i++;
        }
    }
    /**
     * Nulling the field lets startHourlyRefresh create a new timer later.
     */
    private void cancelHourlyRefresh() {
        if (hourlyTimer != null) {
            hourlyTimer.cancel();
            hourlyTimer = null;
        }
    }
    /**
     * Nulling matters because startIndicatorTimer only creates a timer when the field is null, so
     * after positionTimeIndicator cancels it, onDateSet can start it again.
     */
    private void cancelIndicatorTimer() {
        if (indicatorTimer != null) {
            indicatorTimer.cancel();
            indicatorTimer = null;
        }
    }
    /**
     * Rebuilds the logo column from guide.list and then restarts the rows. Returns early without
     * an activity, because inflating the views needs one.
     */
    private void populateChannels() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        channelListLayout.removeAllViews();
        int posIndex = 0;
        for(ChannelInfo channelInfo: guide.list) {
            // Each click listener captures its own copy of the index, since posIndex keeps
            // changing.
            final int position = posIndex;
            posIndex++;
            View childLayout = LayoutInflater.from(activity).inflate(R.layout.epg_multi_channel_image_layout, null);
            AppCompatImageView channelImage = (AppCompatImageView)childLayout.findViewById(R.id.multi_epg_channel_image);
            ImageLoader.load(getContext(), channelInfo.thumb_url, channelImage);
            // The channel is stored on the view with the image id as the tag key, and the listener
            // reads it back from the clicked view.
            channelImage.setTag(R.id.multi_epg_channel_image, channelInfo);
            channelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelInfo tappedChannel = (ChannelInfo)v.getTag(R.id.multi_epg_channel_image);
                    onChannelSelected(tappedChannel, position);
                }
            });
            channelListLayout.addView(childLayout);
        }
        // Rows are requested only after the logos exist. Both timers start only when they are not
        // already running, so repeated calls do not stack them.
        reinitFragments();
        startIndicatorTimer();
        startHourlyRefresh();
        // Clears the spinner right after the request is sent; onResponse clears it again when the
        // rows arrive.
        refreshLayout.setRefreshing(false);
    }
    private void startHourlyRefresh() {
        if (hourlyTimer == null) {
            hourlyTimer = new Timer();
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // The first run comes after one hour and then every hour (3,600,000 ms). The TimerTask
            // runs on the timer's own thread, so onRefresh is posted to the activity's UI thread
            // because it changes views.
            hourlyTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onRefresh();
                        }
                    });
                }
            }, 3600000, 3600000);
        }
    }
    /**
     * Appends one header cell labelled with the calendar's hour and minute in HH:mm form, so 9 and
     * 30 give 09:30. Its width is hourWidthDp converted to pixels for this screen.
     */
    private void addHourCell(int hourWidthDp, Calendar calendar) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int hour    = calendar.get(Calendar.HOUR_OF_DAY);
        int minute  = calendar.get(Calendar.MINUTE);
        int leftPadding = 10;
        int topPadding  = 15;
        int rightPadding = 0;
        int bottomPadding = 15;
        AppCompatTextView hourCell = new AppCompatTextView(activity);
        hourCell.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
        hourCell.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        hourCell.setBackgroundResource(R.drawable.epg_cel_frame);
        // With custom colours the frame is filled with the body colour and outlined 3 px wide in
        // the header colour, and the text takes the body font colour.
        if ((instance != null) && (ViewStyler.hasCustomColors())) {
            int bodyHeaderBgColor   = Color.parseColor(EitvApplication.instanceInfo.color_header_bg);
            int bodyBgColor         = Color.parseColor(EitvApplication.instanceInfo.color_body_bg);
            int bodyFontColor       = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
            GradientDrawable shapeDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.epg_cel_frame);
            int strokeWidth = 3;
            shapeDrawable.setColor(bodyBgColor);
            shapeDrawable.setStroke(strokeWidth, bodyHeaderBgColor);
            hourCell.setBackground(shapeDrawable);
            hourCell.setTextColor(bodyFontColor);
        }
        hourCell.setGravity(Gravity.CENTER_VERTICAL);
        int hourWidthPx = AppUtils.dpToPx(getActivity(), hourWidthDp);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(hourWidthPx, LinearLayout.LayoutParams.MATCH_PARENT);
        hourCell.setLayoutParams(rlp);
        hourLayout.addView(hourCell);
    }
    /**
     * Adds a ChannelGuideFragment to the program layout for each channel found in the
     * cached guide. On a 403 the guide is requested again for the selected date.
     */
    @Override
    public void onResponse(retrofit2.Call call, retrofit2.Response response) {
        if (response.isSuccessful()) {
            Object object = response.body();
            // Any other body type adds no rows; only the spinner is cleared below.
            if (object instanceof GuideCached) {
                cachedGuide = (GuideCached)object;
                // The outer loop over guide.list keeps the rows in the same order as the logo
                // column. A channel with no matching id gets no row, and an id matched more than
                // once gets one row per match.
                for(ChannelInfo channelInfo : guide.list) {
                    for(ChannelGuideCached channelGuideCached : cachedGuide.list) {
                        if (!channelInfo.id.equals(channelGuideCached.id)) {
                            continue;
                        }
                        // Each row gets the selected date and timelineWidth so its programmes line
                        // up with the header cells.
                        EpgLineFragment guideFragment = new EpgLineFragment();
                        guideFragment.setInstance(instance);
                        guideFragment.setDay(dayOfMonth);
                        guideFragment.setMonth(month);
                        guideFragment.setYear(year);
                        guideFragment.setChannelGuide(channelGuideCached);
                        guideFragment.setListener(this);
                        guideFragment.setDayWidth(timelineWidth);

                        if (fragmentManager != null) {
                            fragmentManager.add(programLayout.getId(), guideFragment, EpgLineFragment.class.getName());
                        }
                    }
                }
                if (fragmentManager != null) {
                    // commitAllowingStateLoss lets the rows be committed even when the response
                    // arrives after the fragment's state was saved, where commit would throw.
                    fragmentManager.commitAllowingStateLoss();
                }
            }
        } else {
            // A 403 triggers one retry per cycle. Setting guideFetched makes the retry use the
            // date-based request rather than the instance URL. Any other error only stops the
            // spinner.
            if (response.code() == 403 && !guideRetried) {
                guideRetried = true;
                guideFetched = true;
                requestGuide();
            }
        }
        refreshLayout.setRefreshing(false);
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        this.year   = year;
        this.month  = month;
        this.dayOfMonth = dayOfMonth;
        dateView.setText(AppUtils.formatDate(dayOfMonth, month + 1, year));
        reinitFragments();
        // Restarts the one-second timer, which positionTimeIndicator cancels while a day other
        // than today is shown.
        startIndicatorTimer();
        int x = 0;
        int y = 0;
        // Scrolls the grid back to the start of the day.
        scrollView.smoothScrollTo(x, y);
    }
    /**
     * Sets the instance whose theme and cached guide URL this fragment uses.
     *
     * @param instance The instance to use.
     */
    @Override
    public void setInstance(Instance instance) {
        this.instance = instance;
    }
    private void applyTheme() {
        // Runs only when an instance is set and custom colours are on. The view fields must
        // already be bound, which onCreateView does before calling this.
        if (!((instance == null) || (!ViewStyler.hasCustomColors()))) {
            int gridHeaderBorderColor   = Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);
            int primaryBgColor          = Color.parseColor(EitvApplication.instanceInfo.color_header_bg);
            int primaryFontColor        = Color.parseColor(EitvApplication.instanceInfo.color_body_bg);
            int bodyFontColor           = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
            int colorWhite              = Color.parseColor(EitvApplication.instanceInfo.color_primary_font);
            int EPG_cadre_Drawable      = getResources().getColor(R.color.white);
            int colorAccent             = getResources().getColor(R.color.colorAccent);
            if (instance != null) {
                if (ViewStyler.hasCustomColors()) {
                }
            }
            // The refresh area and the date frame are filled with the body background colour. The
            // frame is outlined 3 px wide in the header colour, the text uses the body font colour
            // and the time line uses the primary background colour.
            refreshLayout.setBackgroundColor(primaryFontColor);
            int strokeWidth     = 3;
            GradientDrawable shapeDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.epg_cel_frame);
            shapeDrawable.setColor(primaryFontColor);
            shapeDrawable.setStroke(strokeWidth, primaryBgColor);
            titleView.setTextColor(bodyFontColor);
            dateView.setBackground(shapeDrawable);
            dateView.setTextColor(bodyFontColor);
            timeIndicator.setBackgroundColor(gridHeaderBorderColor);
        }
    }
    /**
     * Initialises the view and if the guide passed on has elements, it will populate the channel list.
     * Otherwise, the data refresh will be triggered.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        String formattedDate;
        rootView = layoutInflater.inflate(R.layout.epg_multi_fragment_layout, container, false);
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.multi_epg_refresh_layout);
        titleView = (AppCompatTextView)rootView.findViewById(R.id.multi_epg_title);
        dateView = (AppCompatTextView)rootView.findViewById(R.id.multi_epg_calendar_date);
        hourLayout = (LinearLayout)rootView.findViewById(R.id.multi_epg_hour_layout);
        programLayout = (LinearLayout)rootView.findViewById(R.id.multi_epg_program_layout);
        timeIndicator = (LinearLayout)rootView.findViewById(R.id.multi_epg_time_indicator);
        scrollView = (HorizontalScrollView)rootView.findViewById(R.id.multi_epg_scrollview);
        if (instance != null) {
            TypeInfo epgTypeInfo = EitvApplication.instanceInfo.guideInfo;
            if (epgTypeInfo != null) {
                titleView.setText(epgTypeInfo.title);
            }
        }
        applyTheme();

        // Starts on today's date. The hour headers are built next, so timelineWidth is set before
        // any guide response creates rows.
        Calendar calendar   = Calendar.getInstance();
        dayOfMonth      = calendar.get(Calendar.DATE);
        month           = calendar.get(Calendar.MONTH);
        year           = calendar.get(Calendar.YEAR);
        buildHourHeaders();

        channelListLayout = (LinearLayout)rootView.findViewById(R.id.multi_epg_channel_list);
        channelListLayout.removeAllViews();
        // month + 1 because Calendar months are zero-based.
        formattedDate = AppUtils.formatDate(dayOfMonth, month + 1, year);
        dateView.setText(formattedDate);

        int leftPadding = 10;
        int topPadding  = 15;
        int rightPadding = 0;
        int bottomPadding = 15;
        dateView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        ChannelInfoList tappedGuide = this.guide;
        // Draws the channels at once when a guide with entries was set. Otherwise onRefresh shows
        // the spinner and loads the guide from the application.
        boolean hasChannels = tappedGuide != null;
        if (hasChannels) {
            hasChannels = !tappedGuide.list.isEmpty();
        }
        if (hasChannels) {
            populateChannels();
        } else {
            onRefresh();
        }
        return rootView;
    }
    public void setClickListener(ProgramSelectionListener programSelectionListener) {
        clickListener = programSelectionListener;
    }
    /**
     * Handle program click.
     *
     * @param programInfo The program that was clicked.
     */
    @Override
    public void onProgramSelected(ProgramInfo programInfo) {
        // Clicks are ignored while the spinner shows, which is during a refresh.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (clickListener != null) {
            clickListener.onProgramSelected(programInfo);
        }
    }
    @Override
    public void onDestroy() {
        // The timers are cancelled so their threads stop posting work that touches this fragment's
        // views.
        super.onDestroy();
        cancelIndicatorTimer();
        cancelHourlyRefresh();
        rootView = null;
    }
    @Override
    public void onFailure(retrofit2.Call call, Throwable throwable) {
        throwable.printStackTrace();
    }
    /**
     * Requests the cached guide: the first time from the instance's cached guide URL,
     * afterwards for the selected date.
     */
    private void requestGuide() {
        // For example, month field 2 and day 5 give a string ending in -03-05.
        if (guideFetched) {
            HttpRequester.requestGuideCached(this, String.format(
                    Locale.getDefault(),
                    "%d-%02d-%02d",
                    year,
                    month + 1,
                    dayOfMonth));
        } else {
            // The first call uses the instance's cached guide URL, so instance must be set by
            // then.
            HttpRequester.requestGuideCachedfromInfo(this, instance.instanceInfo.cached_guide_url);
            guideFetched = true;
        }
    }
    /**
     * Shows the refresh indicator, reloads the guide and rebuilds the channel list.
     */
    @Override
    public void onRefresh() {
        // Shows the spinner first; populateChannels clears it once the request has been sent.
        refreshLayout.setRefreshing(true);
        guide = EitvApplication.getApplicationInstance().getGuide();
        populateChannels();
    }
    /**
     * Checks whether the time indicator is not fully visible on screen.
     *
     * @return Returns true if the indicator is partly or wholly off screen and false if fully on screen.
     */
    private boolean isIndicatorOffScreen() {
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, which counts as
        // off screen. Otherwise the visible rectangle is compared with the full size, height first
        // and then width, so any clipping gives true.
        boolean globalVisibleRect = timeIndicator.getGlobalVisibleRect(rect);
        boolean positionChanged = globalVisibleRect;
        if (!positionChanged) {
            positionChanged = true;
        } else {
            int height2 = timeIndicator.getHeight();
            int height1 = rect.height();
            if (height2 == height1) {
                int width2 = timeIndicator.getWidth();
                int width1 = rect.width();
                positionChanged = width2 != width1;
            }
        }
        return positionChanged;
    }
    /**
     * Positions the current day and time indicator line.
     */
    private void positionTimeIndicator() {
        double deltaInSeconds;
        int timeLineOffset;
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int currentDay = dayOfMonth;
        // Compares only today's day of month with the selected day. When they differ, the line is
        // hidden and the timer is stopped.
        if (day != currentDay) {
            timeIndicator.setVisibility(View.GONE);
            cancelIndicatorTimer();
        } else {
            Calendar startCalendar = Calendar.getInstance();
            day = startCalendar.get(Calendar.DATE);
            currentDay = startCalendar.get(Calendar.MONTH);
            int currentYear = startCalendar.get(Calendar.YEAR);
            int minute   = 0;
            int millisec = 0;
            // Moves the copy to midnight today: the arguments are year, month and day, then zero
            // for hour, minute and second.
            startCalendar.set(currentYear, currentDay, day, millisec, minute, millisec);
            int time   = 1000;
            int timeMin   = 60;
            int timeHrs   = 60;
            long nowInSeconds = calendar.getTimeInMillis() / time;
            long startInSeconds = startCalendar.getTimeInMillis() / time;
            long deltaInSecond = nowInSeconds - startInSeconds;
            double deltaInMinutes = (double)deltaInSecond / timeMin;
            // Despite its name this holds hours since midnight. For example, 06:30 gives 23,400 s,
            // then 390 min, then 6.5 h.
            deltaInSeconds = (double)deltaInMinutes / timeHrs;
            day = 24;
            // timelineWidth / 24 is integer division, 9600 / 24 = 400 dp per hour. So 6.5 h gives
            // 2600 dp, which is converted to pixels below for the left margin.
            int pixelWidth = (int) (timelineWidth / day * deltaInSeconds);
            // The line spans the programme rows plus the header.
            int height = programLayout.getMeasuredHeight() + hourLayout.getMeasuredHeight();
            scrollPending = timeIndicator.getMeasuredHeight() != height;
            int widthIndic = 2;
            // sizes from the line's own context: a tick queued before the guide was left still finds it
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    AppUtils.dpToPx(timeIndicator.getContext(), widthIndic),
                    height);
            timeLineOffset = AppUtils.dpToPx(timeIndicator.getContext(), pixelWidth);
            rlp.leftMargin = timeLineOffset;
            timeIndicator.setLayoutParams(rlp);
            timeIndicator.setVisibility(View.VISIBLE);
            pixelWidth = AppUtils.dpToPx(timeIndicator.getContext(), 50);
            timeMin   = 0;
            // When the layout has changed, scrolls so the line sits 50 dp from the left edge.
            // getLeft gives the position from the last layout pass.
            if (scrollPending) {
                int scrollToXPosition = timeIndicator.getLeft() - pixelWidth;
                scrollView.smoothScrollTo(scrollToXPosition, timeMin);
                scrollPending = false;
            }
        }
    }
    /**
     * Called on the timer thread, so the work is posted to the UI thread because it reads and
     * changes views. Returns without an activity, as happens after detach.
     */
    private void refreshIndicatorOnUi() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Repositions when the line is not fully visible, or when it is fully visible and
                // exactly as tall as the header row. A fully visible line of any other height is
                // left as it is.
                if ((!isIndicatorOffScreen())) {
                    int top2 = timeIndicator.getMeasuredHeight();
                    int top1 = hourLayout.getMeasuredHeight();
                    if (!(top2 == top1)) {
                        return;
                    }
                }
                positionTimeIndicator();
            }
        });
    }
    /**
     * Fires at once and then every 1000 ms on the timer's own thread.
     */
    private void startIndicatorTimer() {
        if (indicatorTimer == null) {
            indicatorTimer = new Timer();
            int millisPerSecond = 1000;
            long oneSecondInMillis = millisPerSecond;
            long delay = 0;
            indicatorTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    refreshIndicatorOnUi();
                }
            }, delay, oneSecondInMillis);
        }
    }
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day   = calendar.get(Calendar.DAY_OF_MONTH);
        // Opens the picker on the selected date. year is 0 only before onCreateView sets it; in
        // that case today is used and stored.
        if (this.year > 0) {
            year = this.year;
            month = this.month;
            day = this.dayOfMonth;
        } else {
            this.year   = year;
            this.month  = month;
            this.dayOfMonth = day;
        }
        FragmentActivity eParent = getActivity();
        if (eParent != null) {
            Activity activity = eParent;
            DatePickerDialog picker = new DatePickerDialog(activity, this, year, month, day);
            picker.show();
        }
    }
    /**
     * Forwards a channel click to the listener unless a refresh is in progress.
     *
     * @param channelInfo The channel item to be clicked.
     * @param position    The position the channel is being clicked.
     */
    @Override
    public void onChannelSelected(ChannelInfo channelInfo, int position) {
        // Ignored while refreshing. The spinner stays on only during the forwarded call, so a
        // selection made from inside that call returns here early.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        // The click is forwarded only when the click listener also implements ChannelListener.
        if (clickListener instanceof ChannelListener) {
            ((ChannelListener) clickListener).onChannelSelected(channelInfo, position);
        }
        refreshLayout.setRefreshing(false);
    }
    /**
     * Reloads the guide from the application and rebuilds the channel list.
     */
    @Override
    public void reloadData() {
        // Does the same as onRefresh but without turning the spinner on first.
        guide = EitvApplication.getApplicationInstance().getGuide();
        populateChannels();
    }
}
