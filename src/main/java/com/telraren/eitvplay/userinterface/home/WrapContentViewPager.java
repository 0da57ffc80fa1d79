package com.telraren.eitvplay.userinterface.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A {@link ViewPager} that, when its height is not fixed, takes the height of its tallest page.
 */
public class WrapContentViewPager extends ViewPager {

  public WrapContentViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupPageChangeListener();
  }

  private void setupPageChangeListener() {
    addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // The pages kept as children change as the user swipes, so the tallest-page height is
        // recomputed.
        requestLayout();
      }
    });
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int mode = MeasureSpec.getMode(heightMeasureSpec);

    // Height depends on content (EXACTLY/MATCH_PARENT has a known height already).
    if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
      // Let the ViewPager set up its pages first.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      // Then measure each child using the width we were just given and an UNSPECIFIED
      // height, and track the height used by the tallest one.
      int maxHeight = 0;
      for (int i = 0; i < getChildCount(); i++) {
        View view = getChildAt(i);
        // Children get the pager's own width spec, mode included, but an open height so they
        // report their natural size.
        view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        if (height > maxHeight) {
          maxHeight = height;
        }
      }

      // Re-measure this ViewPager with height exactly equal to the tallest child.
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
    }

    // For EXACTLY this is the only pass. Otherwise it is the second pass: a tallest page of 400 px
    // gives EXACTLY 400 even when AT_MOST allows 800. With no children the height is 0.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
