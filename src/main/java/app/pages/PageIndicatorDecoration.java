/*
 * Draws a row of page dots near the bottom of a RecyclerView, one per adapter item, with the dot
 * for the last visible item painted in the instance's primary colour over faint ones. The
 * constructor reads that colour from the current instance and builds two paints: the active one
 * uses the colour as is, and the inactive one prefixes a 40 hex alpha to the colour's digits after
 * the leading character. onDrawOver centres the row horizontally, draws every inactive dot, then
 * asks the layout manager for the active position. getItemOffsets adds bottom space under each
 * item.
 */
package app.pages;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;

public class PageIndicatorDecoration extends RecyclerView.ItemDecoration {

    private final Paint inactivePaint = new Paint();
    private final Paint activePaint = new Paint();
    private final int dotRadius;
    private final int dotSpacing;
    private final int bottomPadding;
    private Instance instance;

    public PageIndicatorDecoration() {
        this.instance = EitvApplication.getApplicationInstance().getCurrentInstance();
        // The local dotRadius, one density unit in pixels, sets the paints' stroke width, while
        // the field, fixed at 10 pixels, is the circle radius used when drawing.
        final float dotRadius = 1 * Resources.getSystem().getDisplayMetrics().density;
        this.dotRadius = 5 * 2;
        final int activeDecorationColour = Color.parseColor(instance.instanceInfo.color_primary_bg);
        // Color.parseColor reads #AARRGGBB here, so color_primary_bg must be a # followed by six
        // hex digits; for example, #112233 becomes #40112233, the same colour with partial alpha.
        final int inactiveDecorationColour = Color.parseColor("#40" + instance.instanceInfo.color_primary_bg.substring(1));

        // Set up inactive dot paint
        inactivePaint.setStrokeCap(Paint.Cap.ROUND);
        inactivePaint.setStrokeWidth(dotRadius);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setAntiAlias(true);
        inactivePaint.setColor(inactiveDecorationColour);

        // Set up active dot paint
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setStrokeWidth(dotRadius);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setAntiAlias(true);
        activePaint.setColor(activeDecorationColour);

        // Spacing and padding are raw pixels, not scaled by density.
        this.dotSpacing = 12;
        this.bottomPadding = 6;
    }

    private void drawActiveDot(Canvas canvas, float indicatorX, float indicatorY, int itemPosition) {
        // Draw active page indicator
        float dotX = (indicatorX + dotRadius) + ((dotRadius * 2) + dotSpacing) * itemPosition;
        canvas.drawCircle(dotX, indicatorY, dotRadius, activePaint);
    }

    private void drawInactiveDots(Canvas canvas, float indicatorX, float indicatorY, int itemCount) {
        // Draw all page indicators, accounting for padding and spacing
        float itemWidth = (dotRadius * 2) + dotSpacing;
        float currentX = indicatorX + dotRadius;
        for (int i = 0; i < itemCount; i++) {
            canvas.drawCircle(currentX, indicatorY, dotRadius, inactivePaint);
            currentX += itemWidth;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Set the bottom padding (and all others if needed) for the RecyclerView
        outRect.bottom = bottomPadding;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Don't bother drawing decorations if an adapter isn't set
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        // Prepare variables for drawing the view pager dots
        int itemCount = adapter.getItemCount();
        // Row width is every diameter plus a gap between each neighbouring pair; 3 items give 60 +
        // 24 = 84 pixels, and 0 items give 0, so no dots are drawn.
        float totalLength = (dotRadius * 2 * itemCount);
        float paddingBetweenItems = Math.max(0, itemCount - 1) * dotSpacing;
        float indicatorTotalWidth = totalLength + paddingBetweenItems;
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

        // Place the indicator somewhere in the bottom-center of the RecyclerViews
        float indicatorPosY = parent.getHeight() - (bottomPadding * 9);

        // Draw the indicator dots to the Canvas
        drawInactiveDots(c, indicatorStartX, indicatorPosY, itemCount);
        int activePosition;
        // GridLayoutManager extends LinearLayoutManager, so both branches call the same method;
        // any other layout manager leaves only the inactive dots drawn.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            activePosition = ((GridLayoutManager) parent.getLayoutManager()).findLastVisibleItemPosition();
        }
        else if (parent.getLayoutManager() instanceof  LinearLayoutManager){
            activePosition = ((LinearLayoutManager) parent.getLayoutManager()).findLastVisibleItemPosition();
        }
        else {
            return;
        }

        // The active dot is skipped when no item is visible or the last visible position has no
        // attached view.
        if (activePosition == RecyclerView.NO_POSITION) { return; }
        if (parent.getLayoutManager().findViewByPosition(activePosition) == null) return;

        drawActiveDot(c, indicatorStartX, indicatorPosY, activePosition);
    }

}
