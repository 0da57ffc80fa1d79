/*
 * A frame layout that measures itself and its children to the largest box with a fixed
 * width-to-height ratio, by default 16:9, that fits in the space offered by its parent.
 */
package com.telraren.eitvplay.userinterface.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.resource.ids.AttrIdTable;

public class FixedAspectRatioFrameLayout extends FrameLayout {
    private int ratioWidth;
    private int ratioHeight;

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    // MARK: Private functions

    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIdTable.fixedAspectRatioFrameLayout);

        // Index 1 holds the width part and index 0 the height part of the attribute array; absent
        // values fall back to 16 and 9.
        this.ratioWidth = typedArray.getInt(1, 16);
        this.ratioHeight = typedArray.getInt(0, 9);

        typedArray.recycle();
    }

    // MARK: Override functions

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are used and the measure modes are ignored; both ratio parts must be
        // nonzero for the divisions below.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // referencia:
        //      largura: this.ratioWidth
        //      altura: this.ratioHeight

        // calcula altura a partir da largura
        int maximumWidth  = width;
        // Example with 16:9: an offer of 1600x1000 gives height 1600*9/16 = 900, which fits; an
        // offer of 1600x800 gives 900 > 800, so the width becomes 800*16/9 = 1422 after integer
        // division.
        int maximumHeight = (width * this.ratioHeight) / this.ratioWidth;

        if (maximumHeight > height) {
            // calcula largura a partir da altura
            maximumWidth  = (height * this.ratioWidth) / this.ratioHeight;
            maximumHeight = height;
        }

        // EXACTLY forces this computed box on the frame and its children.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(maximumWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(maximumHeight, MeasureSpec.EXACTLY)
        );
    }
}
