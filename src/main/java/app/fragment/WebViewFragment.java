/*
 * Hosts a WebView inside a reloadable fragment. Static helpers wrap HTML text in a styled page or
 * set up a WebView. The fragment inflates its layout, wires an AppWebViewClient and a
 * FullscreenChromeClient to the view, and loads either a URL or fallback HTML. The url, fallback
 * text, listener, keepInApp, embedded and fullWidth setters must run before onCreateView, which
 * copies them into the client and the first load. The refresh layout must be set before onStart.
 * Lifecycle callbacks pause, resume, stop and destroy the WebView, onStart and onStop tie
 * swipe-to-refresh to the scroll position, and handleBackPress walks back through fullscreen and
 * page history.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.HashMap;
import java.util.Map;

import app.base.ReloadableFragment;
import app.startup.ViewStyler;
import app.webplayer.FullscreenChromeClient;

public class WebViewFragment extends ReloadableFragment
{
    private AppWebViewClient webClient;
    private FullscreenChromeClient chromeClient;
    private WebView webView;
    /**
     * Holds HTML text, not an address; it is rendered with loadDescriptionHtml when there is no
     * url to load.
     */
    private String fallbackUrl;
    private View progressLayout;
    private ProgressBar progressBar;
    private WebNavigationListener listener;
    private String url;
    /**
     * Copied into the client only in onCreateView, so setting it afterwards does not change an
     * existing client.
     */
    private boolean keepInApp;
    private boolean embedded = false;
    private SwipeRefreshLayout refreshLayout;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    private boolean fullWidth;

    /**
     * Load an html text in a WebView and style this html text with the instance body font color
     * Use this to show descriptions
     * @param webView WebView
     * @param text html text
     */
    public static void loadDescriptionHtml(Instance instance, WebView webView, String text)
    {
        if(text != null && !text.isEmpty())
        {
            // Without an instance or custom colors, the default color resource is masked with
            // 0x00ffffff to drop its alpha byte before hex formatting, so 0xFF336699 becomes
            // "#336699". Otherwise the configured body font color string is used as is.
            String fontColor = (instance == null || !ViewStyler.hasCustomColors()) ? "#" + Integer.toHexString(webView.getResources().getColor(R.color.html_desc_default_text_color) & 0x00ffffff) : EitvApplication.instanceInfo.color_body_font;
            // The text becomes the body of a page whose style sets the font color, bordered table
            // rules, and images capped at the view width.
            String mystring = "<html>" +
                    "<head>" +
                    "<style> " +
                    "body" +
                    "{" +
                    "color: " + fontColor + "; " +
                    "}" +
                    ".table" +
                    " {" +
                    " width: 100%;" +
                    " max-width: 100%;" +
                    " margin-bottom: 20px;" +
                    " }" +
                    ".table-bordered" +
                    " {" +
                    " border: 1px solid #dddddd;" +
                    " }" +
                    ".table" +
                    " {" +
                    " background-color: transparent;" +
                    " }" +
                    ".table" +
                    " {" +
                    " border-collapse: collapse;" +
                    " border-spacing: 0;" +
                    " }" +
                    ".table thead > tr > th, .table tbody > tr > td" +
                    " {" +
                    " border-color: #e6e6e6 !important;" +
                    " }" +
                    ".table-bordered>thead>tr>th, .table-bordered>thead>tr>td, .table-bordered>tbody>tr>th, .table-bordered>tbody>tr>td, .table-bordered>tfoot>tr>th, .table-bordered>tfoot>tr>td" +
                    " {" +
                    " border: 1px solid #dddddd;" +
                    " }" +
                    ".table>thead>tr>th, .table>thead>tr>td, .table>tbody>tr>th, .table>tbody>tr>td, .table>tfoot>tr>th, .table>tfoot>tr>td" +
                    " {" +
                    " padding: 8px;" +
                    " vertical-align: top;" +
                    " border-top: 1px solid #dddddd;" +
                    " }" +
                    "img" +
                    "{" +
                    " display: inline;" +
                    " height: auto;" +
                    " max-width: 100%;" +
                    " }" +
                    "</style>" +
                    "</head>" +
                    "<body>" + text + "</body>" +
                    "</html>";
            // Zoom and its controls are switched off for these snippets; a later configureWebView
            // call on the same view turns zoom support back on.
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);

            webView.getSettings().setDisplayZoomControls(false);
            // The https server address is the base URL, so relative links and images in the text
            // resolve against the server.
            webView.loadDataWithBaseURL(HttpRequester.SERVER_ADDR_HTTPS, mystring, "text/html", "UTF-8", "");
        }
    }

    /**
     * Load an html text in a WebView and style this html text with instance body colors
     * @param webView WebView
     * @param text html text
     */
    public static void loadSimpleHtml(Instance instance, WebView webView, String text)
    {
        // Does nothing for null or empty text or a null instance. The colors come from the
        // application's current instance; the parameter only gates the call.
        if(text != null && !text.isEmpty() && instance != null)
        {
            String mystring = "<html>" +
                    "<head>" +
                    "<style> " +
                    "body" +
                    "{" +
                    "color: " + EitvApplication.getApplicationInstance().getCurrentInstance().instanceInfo.color_body_font + "; " +
                    "background-color: " + EitvApplication.getApplicationInstance().getCurrentInstance().instanceInfo.color_body_bg + " !important; " +
                    "}" +
                    "</style>" +
                    "</head>" +
                    "<body>" + text + "</body>" +
                    "</html>";
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);

            webView.getSettings().setDisplayZoomControls(false);
            webView.loadDataWithBaseURL(HttpRequester.SERVER_ADDR_HTTPS, mystring, "text/html", "UTF-8", "");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(Activity activity, WebView webView, AppWebViewClient webClient, View progressLayout)
    {
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript, DOM storage, plugins and autoplay without a user gesture are enabled
        // together for the web pages and embedded media shown here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON); //use for <embed> tag

        webView.getSettings().setMediaPlaybackRequiresUserGesture(false); //use for html5 video

        // Remote debugging of page content is on only when the app's manifest marks it debuggable.
        WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Only the view client is installed here; the chrome client is set by the caller.
        webView.setWebViewClient(webClient);

        // Make WebView transparent
        int alpha = 1;
        int red = 0;
        int green = 0;
        int blue = 0;
        // Black at alpha 1 of 255 gives an almost fully transparent background, so the layout
        // behind shows through.
        int color = Color.argb(alpha, red, green, blue);
        webView.setBackgroundColor(color);

    }

    public boolean isOtherUrl(String url)
    {
        // Substring test against the currently loaded URL; with no WebView, every URL counts as
        // other.
        if(webView != null)
            return !webView.getUrl().contains(url);
        else
            return true;
    }

    public boolean handleBackPress()
    {
        // Order matters: a fullscreen video is left first, then page history is used. Returning
        // false tells the caller nothing was consumed.
        if(chromeClient.isFullscreen())
        {
            chromeClient.onHideCustomView();
            return true;
        }
        if(webView != null && webView.canGoBack())
        {
            webView.goBack();
            // Keeps the client's history in step with WebView back navigation. Pages reached by
            // other paths are not in the list, so it may already be empty.
            if(!webClient.getHistory().isEmpty())
                webClient.getHistory().removeLast();
            return true;
        }
        return false;
    }

    public void setFallbackUrl(String fallbackUrl)
    {
        this.fallbackUrl = fallbackUrl;
    }

    public void setListener(WebNavigationListener listener)
    {
        this.listener = listener;
    }
    public void setEmbedded(boolean embedded)
    {
        this.embedded = embedded;
    }

    public void setKeepInApp(boolean keepInApp)
    {
        this.keepInApp = keepInApp;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout)
    {
        this.refreshLayout = refreshLayout;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setFullWidth(boolean fullWidth)
    {
        this.fullWidth = fullWidth;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // While rootView is set it is returned as is, so the client, chrome client and first load
        // are not created again.
        if(rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.web_view_fragment_layout,
                container, false);

        progressLayout = rootView.findViewById(R.id.web_view_progress_layout);
        progressBar = rootView.findViewById(R.id.web_view_progress_bar);
        applyProgressTheme(getInstance());
        webView = rootView.findViewById(R.id.web_view_object);
        // Full width swaps in match-parent width and wrap-content height params for the
        // RelativeLayout parent.
        if(fullWidth)
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(params);
        }

        // listener, keepInApp and embedded are read once here; the progress layout goes to both
        // clients.
        webClient = new AppWebViewClient(getInstance(), progressLayout, listener);
        webClient.setKeepInApp(keepInApp);
        webClient.setEmbedded(embedded);
        chromeClient = new FullscreenChromeClient(getActivity(), progressLayout);
        configureWebView(getActivity(), webView, webClient, progressLayout);

        // Fullscreen support
        webView.setWebChromeClient(chromeClient);

        // Only this first load carries the session cookies and, when a profile id is set, a
        // User-Profile header. Later navigations get headers only where AppWebViewClient adds
        // them.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Cookie", HttpRequester.getCookies());
        if(!HttpRequester.USER_PROFILE_ID.isEmpty())
            extraHeaders.put("User-Profile", HttpRequester.USER_PROFILE_ID);

        String domain = EitvApplication.getApplicationInstance().getCurrentInstance().instanceInfo.domain;
        String httpAddress = HttpRequester.SERVER_ADDR_HTTP;
        String httpsAddress = HttpRequester.SERVER_ADDR_HTTPS;
        if(url != null && !url.isEmpty() && (url.contains(domain) || url.contains(httpsAddress) || url.contains(httpAddress)))
        {
            if(url.contains("?"))
                url += "&app=android&app_version=" + HttpRequester.APP_VERSION;
            else
                url += "?app=android&app_version=" + HttpRequester.APP_VERSION;
        }
        // Load priority: the last history entry, then url, then the fallback HTML.
        if(!webClient.getHistory().isEmpty())
        {
            String lastUrl = webClient.getHistory().removeLast();
            if(lastUrl != null && !lastUrl.isEmpty())
                webView.loadUrl(lastUrl, extraHeaders);
            else if(url != null && !url.isEmpty())
                webView.loadUrl(url, extraHeaders);
            else
                loadDescriptionHtml(getInstance(), webView, fallbackUrl);
        }
        else if(url != null && !url.isEmpty())
        {
            webView.loadUrl(url, extraHeaders);
        }
        else
        {
            // Without a URL the fallback text is rendered as styled HTML; loadDescriptionHtml
            // ignores null or empty text, which leaves the view blank.
            loadDescriptionHtml(getInstance(), webView, fallbackUrl);
        }

        return rootView;
    }

    @Override
    public void reloadData()
    {
        // Needs onCreateView to have created the WebView first.
        webView.reload();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // destroy() releases the WebView. The fields are then cleared so the fragment keeps no
        // view or listener references.
        if(webView != null)
        {
            webView.setVisibility(View.GONE);
            webView.destroy();
        }

        webView = null;
        progressLayout = null;
        fallbackUrl = null;
        listener = null;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Forwards the fragment pause to the WebView; onResume mirrors it.
        webView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Without a refresh layout there is no scroll coordination to set up.
        if(refreshLayout == null)
            return;

        refreshLayout.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                // Swipe-to-refresh is allowed only at the top of the page, so lower down a
                // downward swipe scrolls the page. For example, scrollY 0 enables it and scrollY
                // 120 disables it.
                if (webView.getScrollY() == 0)
                    refreshLayout.setEnabled(true);
                else
                    refreshLayout.setEnabled(false);
            }
        });

    }

    @Override
    public void onStop()
    {
        if(refreshLayout != null)
        {
            // The listener from onStart is removed and refresh is re-enabled, so the layout is not
            // left disabled after this fragment stops.
            refreshLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            refreshLayout.setEnabled(true);
        }

        super.onStop();
        webView.stopLoading();
    }

    public void applyProgressTheme(Instance instance)
    {
        // Needs progressBar, so it must run after the layout is inflated.
        ViewStyler.styleProgressBar(progressBar, instance);
    }
}
