/*
 * Shows a page of components fetched from the server, identified by the "page_id" intent extra.
 * onCreate styles the toolbar from the current instance and requests that page, with this activity
 * as the Retrofit callback. A successful Page response is wrapped in a ComponentsPageFragment and
 * swapped into the main container, with this activity as its slider and navigation listener.
 * Slider items and page links go through openLinkedPage, which opens another instance of this
 * activity for "/pages/<id>" links, so nested pages stack and the back button returns through
 * them.
 */
package com.telraren.eitvplay.userinterface.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.callbacks.SliderListener;
import app.fragment.WebNavigationListener;
import app.pages.ComponentsPageFragment;
import app.startup.ViewStyler;
import app.ui2.BaseActivity;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.pages.Page;
import com.telraren.eitvcloudapi.model.pages.SliderItem;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComponentsPageActivity extends BaseActivity implements Callback, SliderListener, WebNavigationListener {

    private Toolbar pageToolbar;
    private Instance instance;
    private LinearLayout mainContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_components_page);
        instance = EitvApplication.getApplicationInstance().getCurrentInstance();

        mainContainer = findViewById(R.id.components_page_activity_main_container);

        pageToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(pageToolbar);
        ActionBar actionBar = getSupportActionBar();
        // When there is no support action bar, the custom title view, the back button wiring and
        // the styling are all skipped, but the page request below still runs.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            AppCompatImageView themeLogo = actionBar.getCustomView().findViewById(R.id.action_bar_image);
            // Tapping the logo leaves this page stack through the inherited returnToMain.
            themeLogo.setOnClickListener(this::returnToMain);

            AppCompatImageButton backButton = this.findViewById(R.id.back_bt);

            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this::onBackButtonClicked);

            ViewStyler.styleToolbar(pageToolbar, instance);
            ViewStyler.styleBackButton(backButton, instance);
        }
        // The result comes back to onResponse or onFailure on this activity, because it implements
        // Callback.
        HttpRequester.requestPage(this, getIntent().getStringExtra("page_id"), 1);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The Callback is raw, so the body type is checked before the cast. The isFinishing check
        // keeps a fragment from being added to an activity that is closing. A failed response
        // leaves the container empty.
        if (response.isSuccessful() && response.body() instanceof Page && !isFinishing()) {
            ComponentsPageFragment fragment = new ComponentsPageFragment();
            fragment.setPage((Page) response.body());
            fragment.setItemListener(this);
            fragment.setClickListener(this);
            showFragment(fragment);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }

    @Override
    public void onSliderItemSelected(SliderItem item) {
        // A slider item whose url is not a page link does nothing, because the boolean from
        // openLinkedPage is dropped.
        onPageRequested(item.url);
    }

    @Override
    public void onSliderMediaSelected(GeneralMediaInfo media) {
        // Plays with the instance captured in onCreate and the user held globally at the time of
        // the tap.
        playMedia(media, instance, EitvApplication.currentUser);
    }

    @Override
    public void onPageRequested(String url) {
        openLinkedPage(this, url);
    }

    /** Opens the page a link names ("/pages/<id>") above the current screen; false when it names no page. */
    public static boolean openLinkedPage(Context context, String url) {
        String path = url.replaceAll("^/+", "");
        if (!path.startsWith("pages/")) {
            return false;
        }
        context.startActivity(new Intent(context, ComponentsPageActivity.class).putExtra("page_id", path.substring("pages/".length())));
        return true;
    }

    @Override
    public void onUrlRequested(String url) {
    }

    private void onBackButtonClicked(View view){
        onBackPressed();
    }

    @Override
    public void setLoading(boolean isLoading){

    }

    @Override
    public void showFragment(Fragment fragment) {
        // The page can arrive after the activity state is saved, and commitAllowingStateLoss lets
        // the replace go through in that case.
        getSupportFragmentManager().beginTransaction().replace(R.id.components_page_activity_main_container, fragment).commitAllowingStateLoss();
    }


    @Override
    public void restartActivity() {

    }

    @Override
    public void onCookiesCleanup() {

    }
}
