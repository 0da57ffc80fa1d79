/*
 * Shows one user group's content in a fragment and routes the clicks it raises (channels,
 * sub-channels, categories, slider items, plans) to navigation helpers inherited from
 * BaseActivity. The group info comes from an intent extra or, when that is absent, is fetched by
 * id through HttpRequester, with this activity as the Retrofit callback. onResponse then branches
 * on the body's type, so channel, category and user-group replies all arrive through the same
 * method. The progress bar is shown before each request and hidden once content loads or a request
 * fails, and channelFlag carries a click's open-directly choice over to its channel reply.
 */
package com.telraren.eitvplay.userinterface.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.model.UserGroup;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.pages.SliderItem;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.usergroup.UserGroupHelper;
import app.usergroup.UserGroupFragment;
import app.usergroup.UserGroupActions;

import app.startup.AppUtils;
import app.startup.ViewStyler;

import app.channel.ChannelListener;
import app.callbacks.SliderActions;
import app.callbacks.SliderListener;
import app.category.CategoryClickListener;
import app.fragment.WebNavigationListener;
import app.ui2.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance is both the listener for the fragment it hosts and the Retrofit Callback for its
 * own requests, so UI events and network replies meet in the same object.
 */
public class UserGroupActivity extends BaseActivity implements ChannelListener, UserGroupActions, SliderListener, CategoryClickListener, WebNavigationListener, Callback {

  private Toolbar toolbar;
  private LinearLayout userGroupLayout;
  private ProgressBar progressBar;
  private AppCompatImageView actionBarImage;
  private AppCompatImageButton backButton;
  private UserGroupInfo userGroupInfo;
  private User user;
  private Instance instance;
  /**
   * Open-directly choice of the latest channel click, held until its reply reaches onResponse; a
   * second click before the first reply arrives overwrites it.
   */
  private boolean channelFlag;

  /**
   * Both entry paths end here: intent-supplied info from onCreate and a fetched UserGroup from
   * onResponse. The spinner is hidden as soon as the fragment is queued.
   */
  private void loadUserGroupContent() {
    addUserGroupFragment();
    setLoading(false);
  }

  /**
   * The fragment gets the current group, instance and user, plus this activity as its channel
   * listener, subscribe listener and callback, so the events it raises come back to this class.
   */
  private void addUserGroupFragment() {
    UserGroupFragment userGroupFragment = new UserGroupFragment();

    userGroupFragment.setUserGroupInfo(userGroupInfo);
    userGroupFragment.setInstance(instance);
    userGroupFragment.setUser(user);
    userGroupFragment.setChannelListener(this);
    userGroupFragment.setSubscribeListener(this);
    userGroupFragment.setCallback(this);

    FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
    fragmentManager.add(R.id.user_group_main_layout, userGroupFragment);
    fragmentManager.setPrimaryNavigationFragment(userGroupFragment);
    // commitAllowingStateLoss lets the add go through even when a network reply arrives after the
    // activity state was saved, at the cost of losing the add if that state is later restored.
    fragmentManager.commitAllowingStateLoss();
  }

  @Override
  public void onSliderMediaSelected(GeneralMediaInfo generalMediaInfo) {
    // Private media needs a logged-in user: ask for login instead of opening it.
    if (generalMediaInfo.security.equals("private") && user == null) {
      requireLoginThen(instance, getString(R.string.private_media), getString(R.string.need_login), null, null, null);
      return;
    }
    setLoading(true);
    playMediaById(generalMediaInfo.id, generalMediaInfo.collection, generalMediaInfo.type, instance, user);
  }

  @Override
  public void onSubChannelClick(SubChannel subChannel, boolean shouldOpenSubChannelDirectly) {
    setLoading(true);
    openSubChannel(subChannel, instance, user, this);
  }

  @Override
  public void openPlan(UserGroupInfo userGroupInfo, UserGroupInfo.PlanItem planItem) {
    setLoading(true);
    openUserGroup(userGroupInfo, instance, user);
  }

  @Override
  public void subscribe(UserGroupInfo userGroupInfo, UserGroupInfo.PlanItem planItem) {
    openPlanSubscription(userGroupInfo, planItem, instance, user, false);
  }

  @Override
  public void onChannelClick(ChannelInfo channelInfo, boolean shouldOpenChannelDirectly) {
    setLoading(true);
    // Saved here because onResponse only sees the reply, not the click; the same flag is also sent
    // with the request.
    this.channelFlag = shouldOpenChannelDirectly;
    HttpRequester.requestChannel(this, channelInfo.id, 1, 1, shouldOpenChannelDirectly);
  }

  @Override
  public void onSubChannelMediaClick(SubChannel subChannel, GeneralMediaInfo generalMediaInfo, boolean isSubChannel) {
    openSubChannelMedia(subChannel, instance, user, generalMediaInfo, isSubChannel);
  }

  @Override
  public void onSliderItemSelected(SliderItem item) {
    SliderActions.dispatchSliderItemClick(this, item);
  }

  @Override
  public void onCategoryClick(Category.CategoryInfo categoryInfo) {
    setLoading(true);
    HttpRequester.requestCategory(this, categoryInfo.id, 1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request 1000 coming back with 1100 triggers a reload. The group is fetched again by its
    // current id, so userGroupInfo must already be loaded. The reply rebuilds the fragment in
    // onResponse, and 1100 becomes this activity's own result so its caller sees the change too.
    if (requestCode == 1000 && resultCode == 1100) { // Reload the user group and pass the result on
      setLoading(true);
      HttpRequester.requestUserGroup(this, userGroupInfo.id, 1);
      setResult(1100);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_group_layout);

    instance = EitvApplication.getApplicationInstance().getCurrentInstance();
    user = (User) getIntent().getSerializableExtra("user");
    userGroupInfo = (UserGroupInfo) getIntent().getSerializableExtra("userGroupInfo");
    userGroupLayout = (LinearLayout) findViewById(R.id.user_group_main_layout);

    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setCustomView(R.layout.actionbar);
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowCustomEnabled(true);
      actionBarImage = (AppCompatImageView) actionBar.getCustomView().findViewById(R.id.action_bar_image);
      // Tapping the action bar logo leads back to the main screen.
      actionBarImage.setOnClickListener(this::returnToMain);
    }

    backButton = findViewById(R.id.back_bt);
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    progressBar = findViewById(R.id.user_group_progress);
    // Must run after the toolbar, back button, layout and progress bar are looked up, since it
    // styles all four.
    applyInstanceTheme(instance);

    // Without group info in the intent, the group is fetched by the userGroupId extra, and no
    // fragment is added until the UserGroup reply reaches onResponse.
    if (userGroupInfo == null) {
      HttpRequester.requestUserGroup(this, getIntent().getStringExtra("userGroupId"), 1);
    } else {
      loadUserGroupContent();
    }
  }

  @Override
  public void restartActivity() {

  }

  public void applyInstanceTheme(Instance instance) {
    ViewStyler.styleToolbar(toolbar, instance);
    ViewStyler.styleBackButton(backButton, instance);
    ViewStyler.styleLayout(userGroupLayout, instance);
    ViewStyler.styleProgressBar(progressBar, instance);
  }

  @Override
  public void onPageRequested(String pageId) {

  }

  @Override
  public void onSubscriptionRequired() {
    UserGroupHelper.notifyListener(this);
  }

  @Override
  public void onCookiesCleanup() {
    // Logs out the user held here, passing the fixed reason signout.
    logout(user, false, "signout");
  }

  @Override
  public void setLoading(boolean loading) {
    progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
  }

  /**
   * A web navigation leaves this screen: the url goes back to the caller with result 1200, and the
   * activity closes.
   */
  @Override
  public void onUrlRequested(String url) {
    Intent intent = new Intent();

    intent.putExtra("url", url);
    setResult(1200, intent);

    finish();
  }

  @Override
  public void onFailure(Call call, Throwable t) {
    // The spinner is hidden first, even for canceled calls. The error dialog is skipped when the
    // call was canceled or the activity is finishing.
    setLoading(false);
    if (call.isCanceled() || isFinishing()) {
      return;
    }
    showErrorDialog(instance, getString(R.string.general_fail_message));
  }

  @Override
  public void onResponse(Call call, Response response) {
    // Unsuccessful replies are dropped without a dialog, and the spinner keeps its current state.
    if (response.isSuccessful()) {
      if (response.body() instanceof Channel) {
        Channel channel = (Channel) response.body();

        // A live linear channel the user may watch plays at once. A channel that is restricted or
        // not live opens its detail page with the saved channelFlag. For example, a live channel
        // restricted for a guest goes to the detail page.
        if (channel.channelInfo.live_linear && !AppUtils.isRestrictedForUser(channel.restricted, true,
            channel.channelInfo.security, user, userGroupInfo)) {
          playChannel(channel, instance, user);
        } else {
          showChannelDetail(channel, channelFlag, instance, user, this, this, this, userGroupInfo);
        }
      }
      if (response.body() instanceof Category) {
        showCategory((Category) response.body(), instance, this, null);
      }
      if (response.body() instanceof UserGroup) {
        // The held info is replaced, so later reloads and restriction checks use the fresh copy,
        // and existing fragments are cleared before the content is rebuilt.
        userGroupInfo = ((UserGroup) response.body()).userGroupInfo;

        clearFragments2();
        loadUserGroupContent();
      }
    }
  }

  @Override
  public void showFragment(Fragment fragment) {
    // A shown fragment replaces the group content and goes on the back stack, so Back returns to
    // the group. The back button is made visible each time.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.user_group_main_layout, fragment)
        .addToBackStack(null).commit();
    backButton.setVisibility(View.VISIBLE);
  }
}
