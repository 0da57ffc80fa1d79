/*
 * A navigation overlay with left and right arrows and a menu button that report presses to a
 * registered EpgClickListener as action codes: 0 for menu, 1 for previous, 2 for next.
 * setCurrentIndex shows or hides each arrow according to the position within the guide list set by
 * setEpgGuide. When the hide timer is enabled, each press or each call to show the widget restarts
 * a five-second countdown that sets it to GONE. Visibility changes are posted to the main looper,
 * so the countdown's background thread can hide the widget. The click listener must be set before
 * any button is pressed, because the dispatch methods call it without a null check.
 */
package com.telraren.eitvplay.userinterface.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.startup.ViewStyler;

import java.util.Timer;
import java.util.TimerTask;

import listeners.EpgClickListener;

public class EpgNavigationWidget extends RelativeLayout implements EpgClickListener {
    private boolean multiEpgEnabled;

    private RelativeLayout navigationLayout;
    private ImageButton leftArrow;
    private ImageButton rightArrow;
    private ImageButton menuButton;

    private Timer hideTimer;
    private boolean hideTimerEnabled;

    private EpgClickListener navigationListener;
    private Guide epgGuide;

    /**
     * Action codes sent to the listener; the receiver tells the buttons apart only by these
     * values.
     */
    private int menuIndex = 0;
    private int previousIndex = 1;
    private int nextIndex = 2;
    private int currentIndex = 0;

    /**
     * The widget implements the listener interface itself, but its own callback ignores every
     * action.
     */
    @Override
    public void onNavigationAction(int index) {
        // do nothing
    }

    public EpgNavigationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.epg_navigation_layout, this);

        navigationLayout   = findViewById(R.id.epg_navigation_layout);
        leftArrow  = findViewById(R.id.epg_navigation_left_arrow);
        rightArrow = findViewById(R.id.epg_navigation_right_arrow);
        menuButton = findViewById(R.id.epg_navigation_menu);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchPrevious();
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchNext();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchMenu();
            }
        });
    }

    // MARK: Private functions

    private void dispatchNext() {
        navigationListener.onNavigationAction(nextIndex);
        resetHideTimer();
    }

    private void dispatchMenu() {
        navigationListener.onNavigationAction(menuIndex);
        resetHideTimer();
    }

    private void dispatchPrevious() {
        navigationListener.onNavigationAction(previousIndex);
        resetHideTimer();
    }

    /**
     * Cancelling the old Timer and creating a new one restarts the countdown from the latest
     * interaction; when the timer is disabled nothing is scheduled.
     */
    private void resetHideTimer() {
        if (hideTimerEnabled) {
            if (hideTimer != null) {
                hideTimer.cancel();
                hideTimer = null;
            }

            hideTimer = new Timer();
            scheduleHide();
        }
    }

    private void scheduleHide() {
        if (hideTimer != null) {
            // The task captures its own Timer so that it stops that Timer's thread after firing,
            // even if hideTimer has been replaced by then.
            final Timer timer = hideTimer;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread; the setVisibility override posts the actual
                    // change to the main thread.
                    EpgNavigationWidget.this.setVisibility(GONE);
                    timer.cancel();
                }
            };

            // Fires once, 5000 ms after scheduling.
            hideTimer.schedule(task, 5000l);
        }
    }

    // MARK: Public functions

    public void applyTheme(Instance instance) {
        int textColor = getResources().getColor(R.color.white);
        int backColor = getResources().getColor(R.color.colorAccent);

        // Colors from the instance info are used only when an instance is given and ViewStyler
        // reports custom colors; otherwise white icons on the accent color.
        if (instance != null && ViewStyler.hasCustomColors()) {
            textColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_font);
            backColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_bg);
        }

        // SRC_ATOP tints the icon, and the next call tints the button's background drawable.
        menuButton.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        menuButton.getBackground().setColorFilter(backColor, PorterDuff.Mode.SRC_ATOP);

        rightArrow.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        rightArrow.getBackground().setColorFilter(backColor, PorterDuff.Mode.SRC_ATOP);

        leftArrow.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        leftArrow.getBackground().setColorFilter(backColor, PorterDuff.Mode.SRC_ATOP);
    }

    public void hideLeftArrow() {
        leftArrow.setVisibility(GONE);
    }

    public void hideRightArrow() {
        rightArrow.setVisibility(GONE);
    }

    public void showLeftArrow() {
        leftArrow.setVisibility(VISIBLE);
    }

    public void showRightArrow() {
        rightArrow.setVisibility(VISIBLE);
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;

        // Index 0 or any negative index hides the left arrow.
        if (currentIndex <= 0) {
            hideLeftArrow();
        }
        else {
            showLeftArrow();
        }

        // With no guide set, the right arrow is left as it is; with a list of 5 entries, index 4
        // hides it and any other index shows it.
        if (epgGuide != null) {
            if (currentIndex == epgGuide.list.size() - 1) {
                hideRightArrow();
            }
            else {
                showRightArrow();
            }
        }
    }

    public void setEnableHideTimer(boolean enable) {
        hideTimerEnabled = enable;
    }

    public void setEpgGuide(Guide guide) {
        epgGuide = guide;
    }

    public void setEpgNavigationClickListener(EpgClickListener listener) {
        navigationListener = listener;
    }

    public void setIsMultiEpgEnabled(boolean enabled) {
        multiEpgEnabled = enabled;
    }

    @Override
    public void setVisibility(final int visibility) {
        // The change is posted, so it takes effect after this call returns and callers may use any
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                EpgNavigationWidget.super.setVisibility(visibility);

                // Showing the widget restarts the countdown; the GONE set by the timer itself does
                // not, so there is no loop.
                if (hideTimerEnabled && visibility == VISIBLE) {
                    resetHideTimer();
                }
            }
        });
    }
}
