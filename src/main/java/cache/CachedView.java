package cache;

import android.view.View;

/**
 * A view the sub-channel player keeps by key while it shows another media.
 */
public class CachedView {
    public View view;
}
