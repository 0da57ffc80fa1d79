/*
 * Hosts a single WebView that loads a URL from the intent and reports navigation back to the
 * calling activity through result codes. Loads aimed at the API's own host carry the session
 * cookie and, when one is set, a User-Profile header, both built by buildSessionHeaders. In
 * subscription mode, subscription-edit and TVOD pages stay inside the WebView and mark that the
 * caller should refresh. Other URLs return a result and finish the activity. Intent extras read in
 * onCreate set the mode, the back button, and whether the web client keeps navigation in the app.
 */
package com.telraren.eitvplay.userinterface.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.startup.InstanceCallback;
import app.startup.ViewStyler;

import app.fragment.AppWebViewClient;
import app.fragment.WebNavigationListener;
import app.fragment.WebViewFragment;
import app.ui2.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements WebNavigationListener {

  private Toolbar toolbar;
  private ProgressBar progressBar;
  private AppCompatImageView actionBarImage;
  private AppCompatImageButton backButton;
  private WebView webView;
  private InstanceCallback loader;
  /**
   * When false, the back button stays hidden, the logo does nothing, and onKeyDown closes the
   * task's activities on any key.
   */
  private boolean enableBackButton;
  private boolean isSubscribeWebView;
  /**
   * Set once a subscription page has been opened inside the WebView; it is read only on back
   * press, to tell the caller to refresh.
   */
  private boolean shouldRefresh;
  private com.telraren.eitvcloudapi.model.instance.Instance instance;

  private void applyInstanceTheme(Instance instance) {
    ViewStyler.styleBackButton(backButton, instance);
    ViewStyler.styleToolbar(toolbar, instance);
  }

  private Map<String, String> buildSessionHeaders(String url) {
    Map<String, String> customHeaders = new HashMap<String, String>();
    String host = url == null ? null : Uri.parse(url).getHost();
    String apiHost = Uri.parse(HttpRequester.parseRelativeUrl("/")).getHost();
    if (host != null && host.equalsIgnoreCase(apiHost)) {
      customHeaders.put("Cookie", HttpRequester.getCookies());
      // User-Profile is left out while the profile id is empty.
      if (!HttpRequester.USER_PROFILE_ID.isEmpty()) {
        customHeaders.put("User-Profile", HttpRequester.USER_PROFILE_ID);
      }
    }
    return customHeaders;
  }

  @Override
  public void showFragment(Fragment fragment) {

  }

  @Override
  public void onPageRequested(String pageId) {
    loader = new InstanceCallback(this);
    loader.load(false);
  }

  @Override
  public void onUrlRequested(String url) {
    if (isSubscribeWebView) {
      // Matching is by substring: for example, /users/5/subscriptions/edit stays in the WebView,
      // and so does any URL containing both /users and /tvods/. Relative URLs are resolved against
      // the API base first, so the host check in buildSessionHeaders can match.
      if (url.contains("/users") && url.contains("/subscriptions") && url.contains("/edit")) {
        String targetUrl = url.startsWith("/") ? HttpRequester.parseRelativeUrl(url) : url;
        webView.loadUrl(targetUrl, buildSessionHeaders(targetUrl));
        shouldRefresh = true; // User went to edit their subscriptions
        return;
      }
      if (url.contains("/users") && url.contains("/tvods/")) {
        String targetUrl = url.startsWith("/") ? HttpRequester.parseRelativeUrl(url) : url;
        webView.loadUrl(targetUrl, buildSessionHeaders(targetUrl));
        shouldRefresh = true;
        return;
      }
    }

    // Any other URL ends the screen and is returned as the result, with code 6100 in subscription
    // mode and 3100 otherwise.
    Intent intent = new Intent();
    intent.putExtra("url", url);
    setResult(isSubscribeWebView ? 6100 : 3100,
        intent);

    finish();
  }

  @Override
  public void restartActivity() {

  }

  @Override
  public void onBackPressed() {
    // 6100 with shouldRefresh is set only after an in-app subscription page was visited; otherwise
    // back press leaves the result untouched.
    if (isSubscribeWebView && shouldRefresh) {
      Intent intent = new Intent();
      intent.putExtra("shouldRefresh", true);
      setResult(6100, intent);
    }
    super.onBackPressed();
  }

  @Override
  public void onCookiesCleanup() {
    logout(null, false, "signout");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview_activity_layout);

    instance = EitvApplication.getApplicationInstance().getCurrentInstance();
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // Defaults: back button enabled, not subscription mode, and login keep-in-app off.
    enableBackButton = getIntent().getBooleanExtra("enableBackButton", true);
    isSubscribeWebView = getIntent().getBooleanExtra("isSubscribeWebView", false);
    boolean isWebViewLogin = getIntent().getBooleanExtra("isWebViewLogin", false);

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setCustomView(R.layout.actionbar);
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowCustomEnabled(true);
      actionBarImage = (AppCompatImageView) actionBar.getCustomView().findViewById(R.id.action_bar_image);
      toolbar.setContentInsetStartWithNavigation(0);
      if (enableBackButton) {
        actionBarImage.setOnClickListener(this::returnToMain);
      }
    }

    backButton = findViewById(R.id.back_bt);
    if (enableBackButton) {
      backButton.setVisibility(View.VISIBLE);
    }
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();
    applyInstanceTheme(instance);

    webView = findViewById(R.id.webview_activity_webview);
    progressBar = findViewById(R.id.webview_activity_progress);
    ViewStyler.styleProgressBar(progressBar, instance);

    AppWebViewClient appWebClient = new AppWebViewClient(instance, progressBar, this);
    // In login mode, the web client is told to keep navigation inside the app.
    appWebClient.setKeepInApp(isWebViewLogin);

    WebViewFragment.configureWebView(this, webView, appWebClient, null);
    // These zoom settings are set after configureWebView, so they take effect over any zoom
    // setting it applied.
    webView.getSettings().setSupportZoom(false);
    webView.getSettings().setBuiltInZoomControls(false);
    webView.getSettings().setDisplayZoomControls(false);

    String url = getIntent().getStringExtra("url");

    // The first load gets session headers too when the URL is on the API host.
    webView.loadUrl(url, buildSessionHeaders(url));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The null check covers an onCreate that never reached the WebView lookup.
    if (webView != null) {
      webView.setVisibility(View.GONE);
      webView.destroy();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // With the back button disabled, any key press closes this activity and those below it in the
    // task, and then normal key handling still runs.
    if (!enableBackButton) {
      finishAffinity();
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void setLoading(boolean loading) {

  }

  @Override
  public void onRefresh() {
    // A refresh request returns to the main screen instead of reloading the page.
    returnToMain(null);
  }
}
