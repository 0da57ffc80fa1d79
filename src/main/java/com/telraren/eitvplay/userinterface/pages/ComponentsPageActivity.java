package com.telraren.eitvplay.userinterface.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.startup.ViewStyler;
import app.ui2.BaseActivity;

import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

public class ComponentsPageActivity extends BaseActivity{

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
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            AppCompatImageView themeLogo = actionBar.getCustomView().findViewById(R.id.action_bar_image);
            themeLogo.setOnClickListener(this::returnToMain);

            AppCompatImageButton backButton = this.findViewById(R.id.back_bt);

            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this::onBackButtonClicked);

            ViewStyler.styleToolbar(pageToolbar, instance);
            ViewStyler.styleBackButton(backButton, instance);
        }
    }

    private void onBackButtonClicked(View view){
        onBackPressed();
    }

    @Override
    public void setLoading(boolean isLoading){

    }

    @Override
    public void showFragment(Fragment fragment) {

    }


    @Override
    public void restartActivity() {

    }

    @Override
    public void onCookiesCleanup() {

    }
}
