/*
 * Hosts a web page player inside a WebView. Callers set the url, navigation callback, optional EPG
 * guide, index and listener, and playback controller before the view is created. onCreateView
 * configures the WebView and builds headers from the session cookies and optional profile id. It
 * then installs a FullscreenChromeClient, with the EPG widget as its fullscreen controls, and an
 * AppWebViewClient, ends a running cast session and loads the url. Most PlayerCallbacks methods
 * are no-ops, while casting state swaps the WebView for a casting indicator and EPG mode moves the
 * widget. onDestroy leaves fullscreen, destroys the WebView and clears the view fields.
 */
package app.webplayer;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.userinterface.widgets.EpgNavigationWidget;
import com.telraren.netondaplay.R;

import java.util.HashMap;
import java.util.Map;

import app.base.BaseFragment;
import app.cast.CastController;
import listeners.EpgClickListener;
import app.fragment.AppWebViewClient;
import app.fragment.WebNavigationListener;
import player.PlaybackController;
import player.PlayerCallbacks;
import app.startup.ViewStyler;

public class WebPlayerFragment extends BaseFragment implements PlayerCallbacks, EpgClickListener {
    /**
     * Used only to release playback in onPlaybackFinished.
     */
    private PlaybackController playbackController;

    public void setWebCallback(WebNavigationListener webCallback) {
        this.webCallback = webCallback;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Handed to the AppWebViewClient in onCreateView, so it must be set before then.
     */
    private WebNavigationListener webCallback;

    /**
     * Loaded once in onCreateView and cleared in onDestroy.
     */
    private String url;

    private FullscreenChromeClient chromeClient;

    private WebView webView;

    private AppCompatTextView castingText;

    private View castMiniController;

    private ProgressBar loadingProgress;

    private EpgNavigationWidget epgWidget;

    private EpgClickListener epgClickListener;

    /**
     * A non-null guide is what enables the EPG widget setup in onCreateView.
     */
    private Guide epgGuide;

    private int epgIndex;

    /**
     * Works only between onCreateView and onDestroy, while loadingProgress is assigned.
     */
    @Override
    public void setLoadingVisible(boolean isVisible) {
        loadingProgress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onPrepared() {
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
    }

    /**
     * Reports a non-seekable stream with zero position and duration that is never paused.
     */
    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public long getCurrentTime() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void onResumed() {
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void pause() {
    }

    @Override
    public void seek(long targetMillis) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void onPlaybackFinished() {
        // stop() is a no-op here, so the only effect is releasing the controller when one is set.
        stop();
        if (playbackController != null) {
            playbackController.release();
        }
    }

    @Override
    public void onEpgModeChanged(int newState, int playingProgramIndex) {
        if (epgWidget != null) {
            // Any state other than 2 moves the widget back into rootView and hides it. This covers
            // the case where the chrome client left it inside the detached fullscreen container.
            // The cast assumes rootView is a FrameLayout.
            if (newState == 2) {
                epgWidget.setVisibility(View.VISIBLE);
            } else {
                if (epgWidget.getParent() != null) {
                    ((ViewGroup) epgWidget.getParent()).removeView(epgWidget);
                }
                ((FrameLayout) rootView).addView(epgWidget);
                epgWidget.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNavigationAction(int index) {
    }

    @Override
    public void onCastingStateChanged(boolean isCasting, String deviceName) {
        // Both branches reload the page. Exceptions, such as null views after onDestroy, are
        // printed and swallowed.
        try {
            if (isCasting) {
                castingText.setVisibility(View.VISIBLE);
                // Example: device "Living Room" shows "<broadcasting label>: Living Room".
                castingText.setText(String.format("%s: %s", getString(R.string.broadcasting_to), deviceName));
                castMiniController.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                castingText.setVisibility(View.GONE);
                castMiniController.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
            }
            webView.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eitv_player_webview_layout, container, false);
        webView = (WebView) rootView.findViewById(R.id.webview_player_webview);
        // JavaScript, DOM storage and autoplay without a user gesture are enabled; zoom is off.
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Remote debugging is enabled only for debuggable builds. The static call applies to every
        // WebView in the process.
        if ((inflater.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        CookieManager.getInstance();
        // These headers go only with this initial loadUrl request. User-Profile is added only when
        // the profile id is non-empty.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", HttpRequester.getCookies());
        if (!HttpRequester.USER_PROFILE_ID.isEmpty()) {
            headers.put("User-Profile", HttpRequester.USER_PROFILE_ID);
        }

        // Hidden until the chrome client sees 100 percent progress with no cast playing.
        webView.setVisibility(View.GONE);
        castingText = (AppCompatTextView) rootView.findViewById(R.id.media_payer_casting_text);
        castMiniController = rootView.findViewById(R.id.castMiniController);
        loadingProgress = rootView.findViewById(R.id.loading_cast);
        loadingProgress.setVisibility(View.GONE);

        // Color.parseColor throws IllegalArgumentException on a malformed color string.
        if (getInstance() != null && ViewStyler.hasCustomColors()) {
            int textColor = Color.parseColor(getInstance().instanceInfo.color_primary_font);
            int bgColor = Color.parseColor(getInstance().instanceInfo.color_primary_bg);
            castingText.setTextColor(textColor);
            castingText.setBackgroundColor(bgColor);
            loadingProgress.getIndeterminateDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        }

        // Without a guide, epgWidget stays null, so onEpgModeChanged does nothing.
        if (epgGuide != null) {
            epgWidget = (EpgNavigationWidget) rootView.findViewById(R.id.epg_navigation_layout);
            epgWidget.applyTheme(getInstance());
            epgWidget.setIsMultiEpgEnabled(true);
            epgWidget.setEnableHideTimer(true);
            epgWidget.setEpgNavigationClickListener(epgClickListener);
            epgWidget.setEpgGuide(epgGuide);
            epgWidget.setCurrentIndex(epgIndex);
        }

        Activity activity = getActivity();

        // Without an activity, no chrome or web client is installed, but the url is still loaded.
        if(activity != null) {
            chromeClient = new FullscreenChromeClient(activity, null);
            if(epgWidget != null) {
                chromeClient.setControlsView(epgWidget);
            }
            AppWebViewClient webViewClient = new AppWebViewClient(getInstance(), null, webCallback);
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(webViewClient);
            CastController castController = CastController.getInstance();
            // An active cast session that has media is ended when this player opens.
            if(castController.isPlaying() && castController.toJson() != null) {
                castController.endSession();
            }
        }
        // Third-party cookies are accepted for this WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.loadUrl(url, headers);
        return rootView;
    }

    public String getClassName() {
        return this.getClass().getName();
    }

    public void setEpgIndex(int epgIndex) {
        this.epgIndex = epgIndex;
    }

    public void setEpgGuide(Guide epgGuide) {
        this.epgGuide = epgGuide;
    }

    public void setEpgClickListener(EpgClickListener epgClickListener) {
        this.epgClickListener = epgClickListener;
    }

    public void setPlaybackController(PlaybackController playbackController) {
        this.playbackController = playbackController;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fullscreen view is hidden first so the decor view container is removed.
        // clearCache(true) also deletes disk files before destroy.
        if(webView != null) {
            if(chromeClient != null) {
                chromeClient.onHideCustomView();
            }
            webView.setVisibility(View.GONE);
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }

        recycleViews(castMiniController);
        recycleViews(castingText);
        castMiniController = null;
        castingText = null;
        url = null;
        loadingProgress = null;
        epgWidget = null;
    }
}
