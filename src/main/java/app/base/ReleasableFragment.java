/*
 * Provides a dialog fragment with releaseViews, which walks a view tree depth-first, hands each
 * ImageView to ImageRecycler, empties every ViewGroup after its children are processed, and clears
 * backgrounds. A null root returns at once.
 */
package app.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import app.image.ImageRecycler;

public class ReleasableFragment extends DialogFragment {
    public void releaseViews(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ImageView recyclingImage = (ImageView) view;
            ImageRecycler.recycle(recyclingImage);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                releaseViews(child);
            }
            // Children are recursed into before this removal, so every descendant is released
            // before it is detached.
            try {
                ((ViewGroup) view).removeAllViews();
            }catch (Exception e){

            }
            view.setBackgroundResource(0);
        }
        view.setBackground(null);
    }
}
