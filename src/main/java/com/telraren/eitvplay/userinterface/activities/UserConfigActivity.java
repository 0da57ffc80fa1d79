/*
 * Runs the account screen. onCreate requests the current user, and onResponse dispatches on the
 * body type. A User body is saved and cached, the UserConfigsFragment is shown, and an optional
 * section named by an intent extra is opened. An Instance body either returns to the main screen
 * after a profile switch or reapplies the language and reloads the user. List bodies open their
 * matching screens. Fragment actions start requests with setLoading(true), and every response ends
 * with setLoading(false). Results go back to the caller as 4100 with a "url" extra, or as 4200
 * after an edit.
 */
package com.telraren.eitvplay.userinterface.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.achievement.AccountDeleteListener;
import app.achievement.AchievementClickListener;
import app.achievement.DownloadListener;
import app.achievement.LoginCallback;
import app.achievement.SubscriptionListener;
import app.achievement.TvodListener;
import app.achievement.UserConfigsFragment;
import app.base.ReloadableFragment;
import cache.ImageCache;
import app.channel.ChannelListener;
import app.startup.ViewStyler;
import app.ui2.BaseActivity;

import com.telraren.eitvcloudapi.model.Achievement;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.DonationsList;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Leaderboards;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.model.Subscriptions;
import com.telraren.eitvcloudapi.model.TvOdInfoList;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.requests.posts.login.SocialUserData;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.dialogs.DialogHelper;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import profile.ProfileSwitchListener;

public class UserConfigActivity extends BaseActivity implements Callback, ChannelListener, UserConfigsFragment.ConfigsActions, SubscriptionListener, TvodListener, AchievementClickListener, DownloadListener, LoginCallback, AccountDeleteListener, ProfileSwitchListener {
    private User user;
    private Instance instance;
    private ProgressBar progressBar;
    private Toolbar toolbar9;
    private AppCompatImageButton backButton;
    private AppCompatImageView actionBarImage;
    private LinearLayout mainLayout;
    /**
     * Set only by onProfileSwitched; it makes the next Instance response go back to the main
     * screen instead of reloading the user here.
     */
    private boolean instanceRefreshPending = false;

    @Override
    public void onSocialLogin(SocialUserData socialUser) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onAccountDeleted() {
        // hasPendingAction set here is what signOut sends back as "userDeleted", so only a
        // deletion reports true.
        hasPendingAction = true;
        signOut();
    }

    @Override
    public void onRefresh2() {
    }

    /** The account form's edit is saved (EditUserFragment's success, whose answer is a status). */
    @Override
    public void onLogout() {
        onUserSaved();
    }

    /**
     * Added without a back-stack entry, so it stays as the base layer that showFragment's
     * replaced, back-stacked fragments pop back to.
     */
    private void showProfileFragment() {
        UserConfigsFragment fragment = new UserConfigsFragment();
        fragment.setInstance(instance);
        fragment.setUser(user);
        fragment.bindListeners(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.profile_fragments_layout, fragment);
        transaction.setPrimaryNavigationFragment(fragment);
        transaction.commitAllowingStateLoss();
    }

    public void applyInstanceStyle(Instance i) {
        ViewStyler.styleToolbar(toolbar9, i);
        ViewStyler.styleBackButton(backButton, i);
        ViewStyler.styleLayout(mainLayout, i);
        ViewStyler.styleProgressBar(progressBar, i);
    }

    /**
     * Result 4200 is set before the dialog, so it stands even if the user leaves without
     * confirming. Confirming goes back one level, clears fragments and refetches the instance.
     * With instanceRefreshPending false, that Instance response reapplies the language and
     * requests the user again, which rebuilds the profile fragment.
     */
    public void onUserSaved() {
        Runnable onConfirm = new Runnable() {
            @Override
            public void run() {
                UserConfigActivity.this.onBackPressed();
                UserConfigActivity.this.clearFragments2();
                UserConfigActivity.this.setLoading(true);
                HttpRequester.requestInstanceInfo(UserConfigActivity.this);
            }
        };

        setResult(4200);
        DialogHelper.showOkCancelDialog(this, instance, "", getString(R.string.edit_success), onConfirm, null, false, false);
    }

    @Override
    public void openPrivacyPolicy() {
        DialogHelper.showPrivacyPolicy(this, instance);
    }

    @Override
    public void openPlans() {
        setLoading(true);
        HttpRequester.requestUserSubscriptions(this, user.userInfo.id, 1, false);
    }

    @Override
    public void openTerms() {

        DialogHelper.showTerms(this, instance);
    }

    @Override
    public void openEdit() {
        showSocialSignup(null, this, instance, user);
    }

    @Override
    public void openDeletion() {
        showFragmentForUser(this, user);
    }

    @Override
    public void openChannels() {
        showChannelIdList(user.channelsIds, instance, user, this, true);
    }

    @Override
    public void openTvods() {
        setLoading(true);
        HttpRequester.requestTvOdsUser(this, user.userInfo.id, 1, false);
    }

    @Override
    public void openDonations() {
        setLoading(true);
        HttpRequester.requestUserDonations(this, user.userInfo.id, 1);
    }

    @Override
    public void openAchievements() {
        // Copies the user's achievements into a new list; this needs user, and its achievements,
        // already loaded by the User response.
        LinkedList<Achievement> achievements = new LinkedList<>(user.achievements);
        showAchievementList(achievements, this, instance, user);
    }

    @Override
    public void openLeaderboards() {
        setLoading(true);
        HttpRequester.requestLeaderboards(this, 1);
    }

    @Override
    public void onAchievementClick(Achievement item) {
        showAchievement(item, null, this, instance, user);
    }

    @Override
    public void onTvodInfo(String mediaId) {
        setLoading(true);
        openTvodSubscribe(mediaId, instance, user);
    }

    @Override
    public void onPlanInfo(String planId) {
        openUserGroupSubscribe(planId, instance, user);
    }

    @Override
    public void onTvodView(String mediaId, String mediaType, String position) {
        playMediaById(mediaId, mediaType, position, instance, user);
    }

    @Override
    public void onPlanView(String planId) {
        openUserGroupById(planId, instance, user);
    }

    @Override
    public void startDownload(String id, String fileName, String url, String message) {
        // While a download is running, further requests are ignored rather than queued.
        if (!downloadInProgress)
            downloadPdf(id, fileName, url, message);
    }

    @Override
    public void signOut() {
        // "signout" in the url extra, with result 4100, is how the caller learns to sign out;
        // userDeleted tells it whether the account was removed first.
        Intent intent = new Intent();
        intent.putExtra("url", "signout");
        intent.putExtra("userDeleted", hasPendingAction);
        setResult(4100, intent);
        finish();
    }

    @Override
    public void showFragment(Fragment fragment) {
        // commit can throw once the state has been saved; the exception is only printed and the
        // fragment is not shown.
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.profile_fragments_layout, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onProfileSwitched() {
        // The instance refetch below ends in returnToMain because of this flag rather than a user
        // reload.
        instanceRefreshPending = true;
        setLoading(true);
        HttpRequester.requestInstanceInfo(this);
    }

    @Override
    public void onSubChannelClick(SubChannel subChannel, boolean active) {
    }

    @Override
    public void onChannelClick(ChannelInfo channel, boolean active) {
        // For example, a channel with id 42 yields "channels/42", returned with result 4100 for
        // the caller to open.
        String url = "channels/" + channel.id;

        Intent intent = new Intent();
        intent.putExtra("url", url);
        setResult(4100, intent);
        finish();
    }

    @Override
    public void onSubChannelMediaClick(SubChannel subChannel, GeneralMediaInfo media, boolean live) {
    }

    @Override
    public void setLoading(boolean loading) {
        // Guarded because onDestroy nulls progressBar while a request may still answer afterwards.
        if (progressBar != null)
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void restartActivity() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the 1000/1100 request and result pair triggers a reload, and then every
        // ReloadableFragment in the manager reloads its data.
        if (requestCode == 1000 && resultCode == 1100) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();

            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof ReloadableFragment) {
                        ReloadableFragment reloadableFragment = (ReloadableFragment) fragment;
                        reloadableFragment.reloadData();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // With an empty back stack the activity finishes; popBackStack runs in both cases, so with
        // entries it only goes back one fragment.
        if (fm.getBackStackEntryCount() == 0) {
            finish();
        }

        fm.popBackStack();
    }

    @Override
    public void onCookiesCleanup() {
        User aux = user;
        logout(aux, false, "signout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_configs_layout);

        this.instance = EitvApplication.getApplicationInstance().getCurrentInstance();
        mainLayout = (LinearLayout) findViewById(R.id.profile_main_layout);

        //toolbar
        toolbar9 = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar9);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            View customToolbar = actionBar.getCustomView();
            actionBarImage = customToolbar.findViewById(R.id.action_bar_image);
            actionBarImage.setOnClickListener(this::returnToMain);
        }

        backButton = (AppCompatImageButton) findViewById(R.id.back_bt);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.profile_progressbar);
        progressBar.setVisibility(View.VISIBLE);

        applyInstanceStyle(instance);

        // The only request at start; everything on screen waits for its User response.
        HttpRequester.requestUser(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped so late callbacks see null; setLoading checks for this.
        this.instance = null;
        this.user = null;
        this.progressBar = null;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        setLoading(false);
        // The toast appears only when the throwable carries a message; otherwise the failure just
        // hides the spinner.
        String message = t != null ? t.getLocalizedMessage() : null;
        if (message != null)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            if (response.body() instanceof Instance) {
                instance = (Instance) response.body();
                EitvApplication.getApplicationInstance().setCurrentInstance(instance);

                if (instanceRefreshPending) {
                    returnToMain(null);
                    return;
                }

                // An instance refresh from onUserSaved reapplies the instance language, then
                // reloads the user, whose own language is applied next and takes over.
                applyLanguage(EitvApplication.instanceInfo.language);
                HttpRequester.requestUser(this);
            }

            if (response.body() instanceof User) {
                user = (User) response.body();
                EitvApplication.getApplicationInstance().setUser(user);
                // This cache is what SplashActivity reads on failure while offline to restore the
                // instance and language.
                ImageCache.save(instance, user);
                applyLanguage(user.userInfo.language);
                showProfileFragment();

                // The "achievements" and "section" extras let the caller open a sub-screen
                // directly once the user is loaded; only "subscriptions" is recognised as a
                // section.
                if (getIntent().getBooleanExtra("achievements", false)) {
                    openAchievements();
                }

                String section = getIntent().getStringExtra("section");

                if (section != null) {
                    if (section.equals("subscriptions")) {
                        openPlans();
                    }
                }
            }

            if (response.body() instanceof Leaderboards) {
                showLeaderboards((Leaderboards) response.body(), instance);
            }

            if (response.body() instanceof Subscriptions) {
                showSubscriptions((Subscriptions) response.body(), this, instance, user);
            }

            if (response.body() instanceof TvOdInfoList) {
                showTvOdList((TvOdInfoList) response.body(), this, instance, user);
            }

            if (response.body() instanceof DonationsList) {
                showDonations((DonationsList) response.body(), instance, user);
            }
        }

        // Runs for unsuccessful responses too, which hide the spinner without any message.
        setLoading(false);
    }
}
