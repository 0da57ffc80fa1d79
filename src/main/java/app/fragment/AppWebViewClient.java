/*
 * Routes every link a WebView tries to open, deciding whether it loads in the view, goes to an
 * outside app or browser, or is handed to a WebNavigationListener. shouldOverrideUrlLoading first
 * splits URLs into other-domain and own-server ones by matching the domain and the requester's
 * HTTP and HTTPS addresses. Other-domain intent URIs start an activity, while other web URLs load
 * in place when keep-in-app or embedded is set, else in a browser. Own-server URLs are split by
 * their first path segment and login state. Loads made here are appended to the history list, and
 * the loading view is shown or hidden around them.
 */
package app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import app.dialogs.DialogHelper;

public class AppWebViewClient extends WebViewClient
{
    private Instance instance;
    private View loadingView; // = progress layout that contains theme progress bar
    private String domain;
    private String httpAddress;
    private String httpsAddress;
    private boolean keepInApp = false;
    private LinkedList<String> history;
    private WebNavigationListener listener;
    private boolean embedded = false;

    public  AppWebViewClient(Instance instance, View loadingView, WebNavigationListener listener)
    {
        // The domain comes from the application's instance info only when an instance is passed;
        // otherwise it stays empty.
        this.domain = instance != null ? EitvApplication.instanceInfo.domain : "";
        this.httpAddress = HttpRequester.SERVER_ADDR_HTTP;
        this.httpsAddress = HttpRequester.SERVER_ADDR_HTTPS;
        this.instance = instance;
        this.loadingView = loadingView;
        this.listener = listener;
        this.history = new LinkedList<>();
    }

    public LinkedList<String> getHistory()
    {
        return history;
    }

    public boolean isInternalUrl(String url)
    {
        // Unlike the contains checks in shouldOverrideUrlLoading, this needs an exact match with
        // the domain or a server address, or a leading slash.
        return (url.equals(domain) || url.equals(httpsAddress) || url.equals(httpAddress) || url.startsWith("/"));
    }

    public void setEmbedded(boolean embedded)
    {
        this.embedded = embedded;
    }

    public void setKeepInApp(boolean keepInApp)
    {
        this.keepInApp = keepInApp;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        if(loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Only acts when the device is offline: the path starts with a slash, so it takes the
        // own-server branch and, unless the cookie case applies, reaches the listener as
        // "/show_offline_mode".
        if(!HttpRequester.isOnline())
            shouldOverrideUrlLoading(view, "/show_offline_mode");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        if(view.getContext() == null)
            return;

        // The same runnable is passed for both dialog buttons, so either choice cancels the load.
        Runnable onCancelRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                handler.cancel();
            }
        };

        DialogHelper.showOkCancelDialog(view.getContext(), instance, "", view.getContext().getString(R.string.notification_error_ssl_cert_invalid), onCancelRunnable, onCancelRunnable, true, false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // A URL is other-domain only if it contains none of the domain, the HTTPS address or the
        // HTTP address, and is not a relative path.
        boolean isOtherDomain = !url.contains(domain) && !url.contains(httpsAddress) && !url.contains(httpAddress) && !url.startsWith("/");
        if (isOtherDomain)
        {
            if(loadingView != null)
                loadingView.setVisibility(View.GONE);

            if (url.startsWith("intent://"))
            {
                try
                {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector leaves the parsed intent's action, data
                    // and browsable category to choose the activity, not an explicit target named
                    // in the intent URI.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    view.getContext().startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    DialogHelper.showErrorDialog(view.getContext(), instance, view.getContext().getString(R.string.invalid_url));
                }
                catch (URISyntaxException e)
                {
                    // url could not be parsed
                    e.printStackTrace();
                    DialogHelper.showErrorDialog(view.getContext(), instance, view.getContext().getString(R.string.invalid_url));
                }
            }
            else if (keepInApp || embedded)
            {
                // The header map is left empty, so these outside pages get no cookie header,
                // unlike the "urls" branch below.
                Map<String, String> extraHeaders = new HashMap<>();
                view.loadUrl(url, extraHeaders);
                history.add(url);
            }
            else
            {
                // redirect to default browser for an external domain
                try
                {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(i);
                }
                catch (ActivityNotFoundException ex)
                {
                    DialogHelper.showErrorDialog(view.getContext(), instance, view.getContext().getString(R.string.browser_not_found_error));
                }
            }
        }
        else
        {
            Uri uri = Uri.parse(url);
            String graphUrl = uri.getPath();
            String search = uri.getQuery();
            // For "/pages/abc" the first token is "pages", since the slash delimiters themselves
            // are not returned.
            StringTokenizer tokens = new StringTokenizer(graphUrl, "/", false);
            String urlPart1 = null;
            if (tokens.hasMoreTokens())
                urlPart1 = tokens.nextToken();

            // With cookies held but no login, "pages" URLs are passed on whole, while any other
            // own-server URL is passed as its path only, dropping the query.
            if(HttpRequester.haveCookies() && !EitvApplication.isLoggedIn())
            {
                // cookies present but the user is not logged in: pass the url on instead of opening it
                if(urlPart1 != null && urlPart1.equals("pages"))
                {
                    listener.onPageRequested(url);
                }
                else
                {
                    listener.onPageRequested(graphUrl);
                }
            }
            else if(urlPart1 != null && urlPart1.equals("urls"))
            {
                if(loadingView != null) // show progress bar
                    loadingView.setVisibility(View.VISIBLE);

                Map<String, String> extraHeaders = new HashMap<>();
                // The requester's cookies are sent explicitly with each "urls" load, and the URL
                // is recorded in the history.
                extraHeaders.put("Cookie", HttpRequester.getCookies());
                view.loadUrl(url, extraHeaders);
                history.add(url);
            }
            else if(keepInApp && !isInternalUrl(url))
            {
                // load all urls inside webview, except urls with internal domains
                view.loadUrl(url);
            }
            else if(listener != null)
            {
                String customFieldPlayUrl = instance.instanceInfo.getEnvironmentVariableValue("redirect_videos_to_page");
                if(graphUrl != null
                && graphUrl.contains("/pages")
                && customFieldPlayUrl != null
                && url.contains(customFieldPlayUrl))
                {
                    if(graphUrl.startsWith("/"))
                        graphUrl = graphUrl.substring(1);

                    String arr [] = url.split("\\?");
                    String play_to_page_url = "";
                    if(url.contains("?"))
                        play_to_page_url = HttpRequester.SERVER_ADDR_HTTPS + graphUrl + "/play?" + arr[arr.length - 1];
                    else
                        play_to_page_url = HttpRequester.SERVER_ADDR_HTTPS + graphUrl + "/play";

                    listener.onUrlRequested(play_to_page_url);
                }
                else if(graphUrl.equals("/search") && url.contains("search="))
                {
                    listener.onUrlRequested(url);
                }
                else
                {
                    listener.onUrlRequested(graphUrl + (search != null ? "?" + search : ""));
                }
            }
        }
        // Returning true means the WebView never loads the URL by itself, so each branch above
        // must load it or hand it off.
        return true;
    }
}
