/*
 * Draws one channel's guide for one day as a horizontal row. Each program becomes a tappable block
 * whose width is its duration within that day, scaled from a per-hour width, and empty time before
 * a program becomes a filler view. The setters must run before onCreateView, which reads the
 * guide, day, month, year and width to build the row; setChannelGuide is required there. Tapping a
 * block opens a bottom sheet of details. For programs with has_dvr, its watch button tags the
 * program with the guide's channel id and passes it to the listener. The Retrofit callbacks only
 * log.
 */
package app.epg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import app.base.BaseFragment;
import app.startup.AppUtils;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.ChannelGuideCached;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EpgLineFragment extends BaseFragment implements Callback {
    /**
     * Day of month, combined with year and month into the local midnight the row starts at.
     */
    private int day;
    /**
     * Width of the full 24-hour row before AppUtils.dpToPx; each hour gets a twenty-fourth of it.
     */
    private int dayWidth;
    private String selectedKey;
    /**
     * Programs to draw, in list order, and the channel id stamped on a program chosen to watch.
     */
    private ChannelGuideCached channelGuide;
    private ProgramSelectionListener listener;
    private RelativeLayout rootLayout;
    private LinearLayout mainLayout;
    private ProgressBar progressBar;
    private View rootView;
    private int year;
    /**
     * Zero-based month, since it is written into Calendar.MONTH: 0 is January.
     */
    private int month;
    /**
     * Read once at construction; custom colors apply only while it is non-null and
     * ViewStyler.hasCustomColors() is true.
     */
    private Instance currentInstance = EitvApplication.getApplicationInstance().getCurrentInstance();

    /**
     * Builds a non-cancelable bottom sheet for one program; does nothing when the fragment has no
     * context.
     */
    private void showProgramDetails(final ProgramInfo programInfo) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.epg_program_details_layout, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View detailLayout = (LinearLayout) view.findViewById(R.id.epg_program_detail_layout);
        TextView nameText = (AppCompatTextView) view.findViewById(R.id.epg_program_name);
        TextView timeText = (AppCompatTextView) view.findViewById(R.id.epg_program_start_end);
        TextView descriptionText = (AppCompatTextView) view.findViewById(R.id.epg_program_description);
        AppCompatButton cancelButton = (AppCompatButton) view.findViewById(R.id.epg_program_cancel_button);
        AppCompatButton watchButton = (AppCompatButton) view.findViewById(R.id.epg_program_watch_button);
        if (this.currentInstance != null && ViewStyler.hasCustomColors()) {
            int primaryBg = Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);
            int bodyBg = Color.parseColor(EitvApplication.instanceInfo.color_body_bg);
            int bodyFont = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
            int headerBg = Color.parseColor(EitvApplication.instanceInfo.color_header_bg);
            int headerFont = Color.parseColor(EitvApplication.instanceInfo.color_header_font);
            int primaryFont = Color.parseColor(EitvApplication.instanceInfo.color_primary_font);
            detailLayout.setBackgroundColor(bodyBg);
            nameText.setTextColor(bodyFont);
            timeText.setTextColor(bodyFont);
            descriptionText.setTextColor(bodyFont);
            // mutate() gives this button its own drawable state, so recoloring it does not change
            // other views using the same resource.
            GradientDrawable frame = (GradientDrawable) getResources().getDrawable(R.drawable.epg_cel_frame).mutate();
            frame.setColor(headerBg);
            frame.setStroke(3, headerBg);
            cancelButton.setBackground(frame);
            cancelButton.setTextColor(headerBg);
            cancelButton.setTextColor(headerFont);
            watchButton.setBackgroundColor(primaryBg);
            watchButton.setTextColor(primaryFont);
        }
        nameText.setText(programInfo.name);
        try {
            // The trailing Z is a literal, so the time is read in the device's default zone; a
            // time part of 20:30:00.000 shows as 20:30.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            Date startDate = simpleDateFormat.parse(programInfo.start);
            Date endDate = simpleDateFormat.parse(programInfo.end);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
            timeText.setText(String.format(Locale.getDefault(), "%s - %s", simpleDateFormat2.format(startDate), simpleDateFormat2.format(endDate)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        descriptionText.setText(programInfo.description);
        // The program rides on the button's tag to the click handler.
        if (programInfo.has_dvr) {
            watchButton.setTag(programInfo);
            watchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetDialog.dismiss();
                    ProgramInfo programInfo = (ProgramInfo) view.getTag();
                    // Writes the guide's channel id into the shared ProgramInfo before the
                    // listener sees it.
                    programInfo.channel_id = EpgLineFragment.this.channelGuide.id;
                    if (EpgLineFragment.this.listener != null) {
                        EpgLineFragment.this.listener.onProgramSelected(programInfo);
                    }
                }
            });
        } else {
            // Without DVR the button is disabled and, with custom colors, shows the primary color
            // at alpha 80 of 255.
            watchButton.setEnabled(false);
            if (this.currentInstance != null && ViewStyler.hasCustomColors()) {
                watchButton.setBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(Color.parseColor(EitvApplication.instanceInfo.color_primary_bg), 80));
            }
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        // Not cancelable, so back presses and outside taps do not close it; only the buttons do.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setContentView(view);
        Window window = bottomSheetDialog.getWindow();
        if (window != null) {
            // Zero dim keeps the guide behind the sheet at full brightness.
            window.setDimAmount(0.0f);
        }
        bottomSheetDialog.show();
    }

    /**
     * Appends one program's block to mainLayout, with a filler before it when there is empty time;
     * previousEnd is the prior program's end string, or empty for the first. Does nothing when
     * detached.
     */
    private void addProgramBlock(ProgramInfo programInfo, String previousEnd) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Starts as one hour's width, using integer division: a dayWidth of 2400 gives 100.
        int width = this.dayWidth / 24;
        // These defaults stand if parsing fails: a one-hour block, no filler, text not faded.
        boolean ended = false;
        int gapWidth = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            Date startDate = simpleDateFormat.parse(programInfo.start);
            Date endDate = simpleDateFormat.parse(programInfo.end);
            ended = endDate.before(new Date());
            long startSeconds = startDate.getTime() / 1000;
            long endSeconds = endDate.getTime() / 1000;
            // Fields 1, 2, 5 and 11 to 14 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE,
            // SECOND and MILLISECOND, so this is local midnight of the set day.
            Calendar dayStart = Calendar.getInstance();
            dayStart.set(1, this.year);
            dayStart.set(2, this.month);
            dayStart.set(5, this.day);
            dayStart.set(11, 0);
            dayStart.set(12, 0);
            dayStart.set(13, 0);
            dayStart.set(14, 0);
            long dayStartSeconds = dayStart.getTimeInMillis() / 1000;
            // Clip a program that began on the previous day to this day's start
            if (startSeconds < dayStartSeconds) {
                // Shortening the end by the overhang makes the width count only the part after
                // midnight: 23:00 to 01:00 leaves the end at 00:00, so end minus start is one
                // hour.
                endSeconds -= dayStartSeconds - startSeconds;
            }
            Calendar dayEnd = Calendar.getInstance();
            dayEnd.setTime(dayStart.getTime());
            dayEnd.set(11, 23);
            dayEnd.set(12, 59);
            dayEnd.set(13, 59);
            dayEnd.set(14, 0);
            long dayEndSeconds = dayEnd.getTimeInMillis() / 1000;
            // Anything past 23:59:59 is trimmed by setting the end to that second.
            if (endSeconds > dayEndSeconds) {
                endSeconds -= endSeconds - dayEndSeconds;
            }
            double hourWidth = width;
            // Duration in hours times the hourly width, rounded: 90 minutes at 100 per hour gives
            // 150.
            width = (int) Math.round(((endSeconds - startSeconds) / 60.0) / 60.0 * hourWidth);
            // Empty time before this program: since the previous program's end, or since the day's start for the first one
            double gapSeconds;
            // A first program starting at or before midnight gets no filler.
            if (previousEnd.isEmpty()) {
                if (dayStartSeconds >= startSeconds) {
                    gapSeconds = 0.0;
                } else {
                    gapSeconds = startSeconds - dayStartSeconds;
                }
            } else {
                // A previous end later than this start gives a negative gap, which draws no
                // filler.
                gapSeconds = startSeconds - (simpleDateFormat.parse(previousEnd).getTime() / 1000);
            }
            if (gapSeconds > 0.0) {
                // Truncated, not rounded: a 15-minute gap at 100 per hour gives 25.
                gapWidth = (int) (hourWidth * ((gapSeconds / 60.0) / 60.0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppCompatTextView appCompatTextView = new AppCompatTextView(activity);
        appCompatTextView.setText(programInfo.title);
        appCompatTextView.setMaxLines(1);
        appCompatTextView.setEllipsize(TextUtils.TruncateAt.END);
        appCompatTextView.setPadding(10, 0, 0, 0);
        // 16 is Gravity.CENTER_VERTICAL.
        appCompatTextView.setGravity(16);
        GradientDrawable frame = (GradientDrawable) getResources().getDrawable(R.drawable.epg_cel_frame);
        if (this.currentInstance != null && ViewStyler.hasCustomColors()) {
            int headerBg = Color.parseColor(EitvApplication.instanceInfo.color_header_bg);
            int bodyBg = Color.parseColor(EitvApplication.instanceInfo.color_body_bg);
            int bodyFont = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
            // Alpha 127 of 255 dims the text of programs that have already ended.
            int fadedBodyFont = androidx.core.graphics.ColorUtils.setAlphaComponent(bodyFont, 127);
            frame.setColor(bodyBg);
            frame.setStroke(3, headerBg);
            appCompatTextView.setTextColor(ended ? fadedBodyFont : bodyFont);
        }
        appCompatTextView.setBackground(frame);
        appCompatTextView.setTag(programInfo);
        if (programInfo.has_dvr) {
            // Flag 8 is Paint.UNDERLINE_TEXT_FLAG, marking programs with DVR.
            appCompatTextView.setPaintFlags(appCompatTextView.getPaintFlags() | 8);
        }
        // Height -1 is MATCH_PARENT; the width goes through AppUtils.dpToPx like the row width.
        appCompatTextView.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dpToPx(getActivity(), width), -1));
        appCompatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EpgLineFragment.this.showProgramDetails((ProgramInfo) view.getTag());
            }
        });
        // The filler goes in first so each block sits where its start time falls on the row.
        if (gapWidth > 0) {
            View gapView = new AppCompatTextView(activity);
            gapView.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dpToPx(getActivity(), gapWidth), -1));
            int gapColor = getResources().getColor(R.color.dark_gray_selection);
            if (this.currentInstance != null && ViewStyler.hasCustomColors()) {
                gapColor = Color.parseColor(EitvApplication.instanceInfo.color_header_bg);
            }
            gapView.setBackgroundColor(gapColor);
            this.mainLayout.addView(gapView);
        }
        this.mainLayout.addView(appCompatTextView);
    }

    /**
     * Receives programs picked through the details sheet's watch button.
     */
    public void setListener(ProgramSelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    /**
     * This and the other setters are read only while onCreateView builds the row, so later changes
     * do not redraw it.
     */
    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setDayWidth(int dayWidth) {
        this.dayWidth = dayWidth;
    }

    /**
     * Sizes the row to dayWidth and fills it with blocks, or with a plain background when the
     * guide has no programs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.epg_programs_line_fragment, container, false);
        this.rootLayout = (RelativeLayout) this.rootView.findViewById(R.id.epg_line_root_layout);
        this.mainLayout = (LinearLayout) this.rootView.findViewById(R.id.epg_line_main_layout);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.epg_line_progress);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(getActivity(), this.dayWidth), -1);
        this.mainLayout.setLayoutParams(layoutParams);
        if (this.currentInstance != null && ViewStyler.hasCustomColors()) {
            this.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(EitvApplication.instanceInfo.color_primary_bg), PorterDuff.Mode.SRC_IN);
        }
        // Blocks are built only while attached; otherwise the progress bar stays visible.
        if (isAdded()) {
            this.mainLayout.removeAllViews();
            // channelGuide must be set by now.
            LinkedList<ProgramInfo> programs = this.channelGuide.programs;
            if (programs != null && programs.size() > 0) {
                String previousEnd = "";
                // Blocks follow list order and each filler is measured from the previous item's
                // end, so programs must be in time order.
                for (ProgramInfo programInfo : this.channelGuide.programs) {
                    addProgramBlock(programInfo, previousEnd);
                    previousEnd = programInfo.end;
                }
            } else {
                int color = getResources().getColor(R.color.dark_gray_selection);
                if (this.currentInstance != null && ViewStyler.hasCustomColors()) {
                    color = Color.parseColor(EitvApplication.instanceInfo.color_header_bg);
                }
                this.mainLayout.setBackgroundColor(color);
            }
            // 8 is View.GONE.
            this.progressBar.setVisibility(8);
        }
        return this.rootView;
    }

    /**
     * Passes the root layout to recycleViews, then drops references to views, listener and
     * instance.
     */
    @Override
    public void onDestroy() {
        recycleViews(this.rootLayout);
        this.currentInstance = null;
        this.selectedKey = null;
        this.listener = null;
        this.mainLayout = null;
        this.progressBar = null;
        this.rootView = null;
        super.onDestroy();
    }

    /**
     * Only logs; a failed call leaves the row unchanged.
     */
    @Override
    public void onFailure(Call call, Throwable throwable) {
        Log.d("EPGonResponseError", call.toString());
    }

    /**
     * Only logs the body; nothing from it reaches the row.
     */
    @Override
    public void onResponse(Call call, Response response) {
        Log.d("EPGonResponse", response.body().toString());
    }

    /**
     * Empty: the instance used for colors is the one read at construction.
     */
    @Override
    public void setInstance(Instance instance) {
    }

    /**
     * Must be called before onCreateView, which dereferences the guide.
     */
    public void setChannelGuide(ChannelGuideCached channelGuideCached) {
        this.channelGuide = channelGuideCached;
    }
}
