/*
 * Handles fullscreen custom views, page-load progress and permission requests for a web player. A
 * custom view is shown by wrapping it in a black TouchInterceptLayout and adding that to the
 * window's decor view. An optional controls view is moved in with it, and taps toggle its
 * visibility. While fullscreen, system UI flags are replaced and the orientation follows the
 * sensor. onHideCustomView removes the container and restores the flags captured in the
 * constructor and the orientation saved in onShowCustomView. Permission requests are granted only
 * for an origin equal to HttpRequester.SERVER_ADDR_HTTPS.
 */
package app.webplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telraren.eitvcloudapi.network.HttpRequester;

import app.cast.CastController;

/**
 * Handles fullscreen custom views and progress updates for the web player.
 */
public class FullscreenChromeClient extends WebChromeClient {
    /**
     * The same fill-parent params are reused for both the custom view and the container.
     */
    private static final FrameLayout.LayoutParams FULLSCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Comes from onShowCustomView and is notified in onHideCustomView.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private final Activity activity;
    private final View progressView;
    private View controlsView;
    private View customView;
    /**
     * Non-null only while a custom view is shown in the decor view.
     */
    private TouchInterceptLayout fullscreenContainer;

    private boolean fullscreen;
    /**
     * Once the first load reaches 100, progress updates are ignored for the life of this client,
     * so later loads never show the progress view again.
     */
    private boolean pageLoaded;
    /**
     * Captured once at construction and restored by every non-fullscreen call, not the flags in
     * effect just before entering fullscreen.
     */
    private int originalSystemUiVisibility;
    private int originalOrientation;

    public FullscreenChromeClient(Activity activity, View progressView) {
        this.activity = activity;
        this.progressView = progressView;
        if (activity != null) {
            originalSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Entering fullscreen ORs the layout and hide flags together. Leaving it writes back the
     * constructor's snapshot and does not touch orientation; onHideCustomView handles that itself.
     */
    public void setFullscreen(boolean value) {
        fullscreen = value;
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int newVisibility;
        if (fullscreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            newVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | 0x00001000;
        } else {
            newVisibility = originalSystemUiVisibility;
        }
        decorView.setSystemUiVisibility(newVisibility);
    }

    public void setControlsView(View controlsView) {
        this.controlsView = controlsView;
    }

    @Override
    public void onHideCustomView() {
        // Returns at once when nothing is shown, so repeated calls, such as the one from
        // WebPlayerFragment.onDestroy, do nothing.
        if (customView == null) {
            return;
        }
        if (controlsView != null) {
            controlsView.setVisibility(View.GONE);
        }
        // The orientation is first set to unspecified, then restored to originalOrientation once
        // the callback has run.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setFullscreen(false);
        // The cast relies on the window's decor view being a FrameLayout.
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        // The controls view stays a child of the detached container; it is not returned to its
        // earlier parent here.
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        activity.setRequestedOrientation(originalOrientation);
    }

    @Override
    public void onPermissionRequest(final PermissionRequest permissionRequest) {
        Log.d("Permissão", "onPermissionRequest");
        activity.runOnUiThread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                if (!permissionRequest.getOrigin().toString().equals(HttpRequester.SERVER_ADDR_HTTPS)) {
                    permissionRequest.deny();
                } else {
                    permissionRequest.grant(permissionRequest.getResources());
                }
            }
        });
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (pageLoaded) {
            return;
        }
        // At 100 the WebView is revealed unless a cast is playing. WebPlayerFragment starts it
        // GONE, so this is what first makes it visible.
        if (newProgress == 100) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (activity != null && !CastController.getInstance().isPlaying()) {
                view.setVisibility(View.VISIBLE);
            }
            pageLoaded = true;
        } else if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one is showing is dismissed at once through its own callback.
        if (customView != null && callback != null) {
            callback.onCustomViewHidden();
            return;
        }
        // The orientation is saved before it is changed, for onHideCustomView to restore.
        originalOrientation = activity.getRequestedOrientation();
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        fullscreenContainer = new TouchInterceptLayout(activity);
        fullscreenContainer.setControls(controlsView);
        fullscreenContainer.addView(view, FULLSCREEN_PARAMS);
        if (controlsView != null) {
            // A View can have only one parent, so the controls view is detached first; addView
            // would otherwise throw IllegalStateException.
            if (controlsView.getParent() != null) {
                ((ViewGroup) controlsView.getParent()).removeView(controlsView);
            }
            fullscreenContainer.addView(controlsView);
            controlsView.setVisibility(View.VISIBLE);
        }
        decorView.addView(fullscreenContainer, FULLSCREEN_PARAMS);
        customView = view;
        setFullscreen(true);
        customViewCallback = callback;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onShowCustomView(view, callback);
    }

    /**
     * Each ACTION_DOWN anywhere in the container toggles the controls view. Returning false means
     * the touch is never consumed and still reaches the child views.
     */
    private static class TouchInterceptLayout extends FrameLayout {
        private View controls;

        public TouchInterceptLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        public void setControls(View controls) {
            this.controls = controls;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            int action = event.getAction();
            if (controls != null && action == MotionEvent.ACTION_DOWN) {
                if (controls.getVisibility() == View.VISIBLE) {
                    controls.setVisibility(View.GONE);
                } else {
                    controls.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }
    }
}
