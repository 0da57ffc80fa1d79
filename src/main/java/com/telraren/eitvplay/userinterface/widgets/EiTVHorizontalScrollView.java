/*
 * A horizontal scroll view that calls a Reloadable listener when the user scrolls against the
 * right-hand end, for example to load more items.
 */
package com.telraren.eitvplay.userinterface.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.HorizontalScrollView;

import app.callbacks.Reloadable;

public class EiTVHorizontalScrollView extends HorizontalScrollView {
    private int lastScrollX = 0;

    private Reloadable bottomReachedListener;

    public EiTVHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // MARK: Override functions

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // clampedX means the scroll hit a bound, scrollX > 0 rules out the left edge, and the
        // last-position check makes it fire once per arrival: from 480 to a clamped 500 it fires,
        // and a repeated 500 does not.
        if (clampedX && scrollX > 0 && lastScrollX < scrollX) {
            Log.d("EiTVHorizontalScroll", "REACH BOTTOM: scrollX: " + scrollX + " - scrollY: " + scrollY +
                    " - clampedX: " + clampedX + " - clampedY: " + clampedY);

            if (bottomReachedListener != null) {
                bottomReachedListener.reload();
            }
        }

        // Stored on every call, clamped or not, so the next call compares against the latest
        // position.
        lastScrollX = scrollX;
    }

    // MARK: Public functions

    public void setBottomReachedListener(Reloadable listener) {
        bottomReachedListener = listener;
    }
}
