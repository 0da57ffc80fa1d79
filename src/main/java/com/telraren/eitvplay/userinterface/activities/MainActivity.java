/*
 * Hosts the drawer menu, the category bar and a single main screen. Each selection from the
 * drawer, the bar, a slider, a link, a channel or a category becomes a menu item, and route()
 * reduces it to a slash-free path. Some paths start another activity or a dialog, downloads opens
 * at once, and the rest start one server request with this activity as the callback. onResponse
 * then picks the screen by the type of the response body. pendingMenuCall holds the one request in
 * flight: a new selection cancels it, and cancelled responses are ignored. Results from child
 * screens come back through onActivityResult, and their urls are routed again through
 * openMenuItem.
 */
package com.telraren.eitvplay.userinterface.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telraren.eitvcloudapi.model.AccessCode;
import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.CategoryInfoList;
import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.DefaultMediaList;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.ProgramInfo;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.Home;
import com.telraren.eitvcloudapi.model.Leaderboards;
import com.telraren.eitvcloudapi.model.Search;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.UserGroupInfoList;
import com.telraren.eitvcloudapi.model.instance.EitvMenuItem;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.pages.Page;
import com.telraren.eitvcloudapi.model.pages.SliderItem;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.pages.ComponentsPageActivity;
import com.telraren.netondaplay.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.accesscode.AccessCodeCallback;
import app.accesscode.AccessCodeFragment;
import app.base.GeneralMediaListFragment;
import app.base.ReloadableFragment;
import app.callbacks.FragmentHost;
import app.callbacks.SliderListener;
import app.category.CategoryBarFragment;
import app.category.CategoryClickListener;
import app.category.CategoryListFragment;
import app.channel.ChannelListFragment;
import app.channel.ChannelListener;
import app.channel.SubChannelFragment;
import app.epg.MultiEpgFragment;
import app.dialogs.DialogHelper;
import app.download.DownloadActionListener;
import app.download.DownloadManager2;
import app.download.DownloadsFragment;
import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;
import app.fragment.WebNavigationListener;
import app.fragment.WebViewFragment;
import app.home.HomeFragment;
import app.menu.NavigationMenuCallback;
import app.menu.NavigationMenuFragment;
import app.pages.ComponentsPageFragment;
import app.startup.ViewStyler;
import app.ui2.BaseActivity;
import app.usergroup.UserGroupActions;
import app.usergroup.UserGroupFragment2;
import app.usergroup.UserGroupHelper;
import cache.ImageCache;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import search.SearchFragment;
import search.SearchListener;
import search.SearchQuery;
import search.SearchResultFragment;

/**
 * The main shell: the navigation menu (a drawer) and the category bar, and the screen of the chosen menu item
 * (home, media lists by type, component pages). Screens of the other menu items come in with their own issues.
 */
public class MainActivity extends BaseActivity implements FragmentHost, NavigationMenuCallback, SliderListener,
        ChannelListener, app.epg.ChannelListener, CategoryClickListener, UserGroupActions, WebNavigationListener, Callback,
        SearchListener, DownloadActionListener, AccessCodeCallback {

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NavigationMenuFragment navigationMenuFragment;
    private CategoryBarFragment categoryBarFragment;
    /**
     * Holds the last item that got past the early-return routes (sign-in, sign-out, dialogs,
     * language). reload() opens it again when the screen cannot reload itself.
     */
    private EitvMenuItem currentMenuItem;
    /**
     * The single menu request still running. openMenuItem cancels it before routing, and both
     * callbacks clear it, so only the latest selection can replace the screen.
     */
    private Call pendingMenuCall;
    /**
     * The fragments placed in the main container. showFragment resets it to the one fragment it
     * shows, and clearFragments removes each of them and then empties it.
     */
    private final LinkedList<Fragment> fragmentStack = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.main_drawer_layout);
        toolbar = findViewById(R.id.main_toolbar);
        swipeRefreshLayout = findViewById(R.id.main_swipe_refresh);
        // This instance styles the toolbar and is handed to the menu and to the download manager.
        Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();

        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        ViewStyler.styleToolbar(toolbar, instance);
        // Pull-to-refresh goes through reload(), which lets the screen reload itself or else opens
        // the current item again.
        swipeRefreshLayout.setOnRefreshListener(this::reload);
        // The search action is added only when the instance enables app search. Its listener
        // returns openSearch()'s true, so the click counts as handled.
        if (EitvApplication.instanceInfo.app_search) {
            toolbar.getMenu().add(Menu.NONE, R.id.main_search, Menu.NONE, R.string.search)
                    .setIcon(R.drawable.ic_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            toolbar.setOnMenuItemClickListener(item -> openSearch());
        }

        navigationMenuFragment = new NavigationMenuFragment();
        navigationMenuFragment.setInstance(instance);
        navigationMenuFragment.setUser(EitvApplication.currentUser);
        navigationMenuFragment.setNavigationListener(this);
        // The unread count is read once here; the badge isn't updated while this activity stays
        // open.
        navigationMenuFragment.setCount(NotificationManagerActivity.unreadCount(this));
        // offline, the menu and the screen are the downloads'
        boolean offline = !HttpRequester.isOnline();
        // With no connection the menu switches to its downloads mode, and below the downloads
        // screen replaces home.
        navigationMenuFragment.setDownloadsMode(offline);
        if (EitvApplication.isLoggedIn()) {
            // The download manager is set up only for a logged-in user, with the same instance and
            // user as the menu.
            DownloadManager2.getInstance().init(instance, EitvApplication.currentUser);
        }
        // A plain commit() works here because onCreate runs before the state can have been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_menu_container, navigationMenuFragment).commit();

        // a customized menu opens its first item itself
        if (offline) {
            // A bare item whose url is "downloads" takes the no-request downloads branch of
            // openMenuItem.
            EitvMenuItem downloads = new EitvMenuItem();
            downloads.setUrl("downloads");
            openMenuItem(downloads);
        } else if (!EitvApplication.instanceInfo.menu_customization) {
            // homeMenuItem's "/" becomes "" in route(), so this requests page 1 of the home.
            openMenuItem(homeMenuItem());
        }
        // an access code validated before the login: its plan opens once the user is in
        String userGroupId = getIntent().getStringExtra("userGroupId");
        // The extra is removed once it is read, so a later read of this same intent finds nothing.
        getIntent().removeExtra("userGroupId");
        // The plan opens only when there is both a group id and a logged-in user; otherwise the id
        // is dropped.
        if (userGroupId != null && EitvApplication.isLoggedIn()) {
            openUserGroupById(userGroupId, instance, EitvApplication.currentUser);
        }
    }

    /**
     * A bare item whose url is "/" routes to the home.
     */
    private static EitvMenuItem homeMenuItem() {
        EitvMenuItem home = new EitvMenuItem();
        home.setUrl("/");
        return home;
    }

    /** What the menu item's url names, without slashes around it: "", "videos", "pages/3", "signout" ... */
    private static String route(EitvMenuItem item) {
        // The item's own url wins when it is non-empty, then menu_values.url, then "". An item
        // with neither routes to the home.
        String url = item.getUrl() != null && !item.getUrl().isEmpty() ? item.getUrl()
                : item.menu_values != null && item.menu_values.url != null ? item.menu_values.url : "";
        // Only outer slashes go: "/pages/3/" becomes "pages/3", and the inner slash stays.
        url = url.replaceAll("^/+|/+$", "");
        // "home", "/home/" and "/" all end as "", the single key the switch uses for the home.
        return url.equals("home") ? "" : url;
    }

    @Override
    public void openMenuItem(EitvMenuItem menuItem) {
        // The drawer closes first, so it also shuts on routes that leave for another activity.
        drawerLayout.closeDrawers();
        String route = route(menuItem);
        // The cancel comes before any route check, so even a route that only opens a dialog drops
        // the older request's response.
        if (pendingMenuCall != null) {
            pendingMenuCall.cancel();
            pendingMenuCall = null;
        }
        // The routes from here to the language switch leave the main screen as it is and don't
        // become currentMenuItem.
        if (route.equals("signin")) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (route.equals("signout")) {
            logout(EitvApplication.currentUser, false, "signout");
            return;
        }
        if (route.equals("notifications")) {
            startActivity(new Intent(this, NotificationManagerActivity.class));
            return;
        }
        // Matches "management/users/edit" and "management/users/42/edit", but not a path with two
        // segments between "users" and "edit".
        if (route.matches("management/users/([^/]+/)?edit")) {
            // my account; a logged-out user logs in first (request 4000: the account answers 4100 or 4200)
            startActivityForResult(new Intent(this, EitvApplication.isLoggedIn() ? UserConfigActivity.class : LoginActivity.class), 4000);
            return;
        }
        if (route.equals("show_terms")) {
            DialogHelper.showTerms(this, EitvApplication.getApplicationInstance().getCurrentInstance());
            return;
        }
        if (route.equals("show_privacy")) {
            DialogHelper.showPrivacyPolicy(this, EitvApplication.getApplicationInstance().getCurrentInstance());
            return;
        }
        if (route.equals("code_redeems")) {
            AccessCodeFragment fragment = new AccessCodeFragment();
            fragment.setInstance(EitvApplication.getApplicationInstance().getCurrentInstance());
            fragment.setUser(EitvApplication.currentUser);
            fragment.setShowCancel(true);
            fragment.setListener(this);
            fragment.show(getSupportFragmentManager(), "");
            return;
        }
        // "switch_language/en" applies "en", the text after the first slash. The activity then
        // restarts so the menu and screens are rebuilt in that language.
        if (route.startsWith("switch_language/")) {
            applyLanguage(route.substring(route.indexOf('/') + 1));
            restartActivity();
            return;
        }
        // From here on the item is current, so reload() repeats it. The application also keeps it.
        currentMenuItem = menuItem;
        EitvApplication.getApplicationInstance().setMenuItem(menuItem);
        if (categoryBarFragment != null) {
            // The bar is matched by the item's id when it has one. Otherwise the route is used,
            // with the home's "" turned back into "/".
            categoryBarFragment.selectCategory(menuItem.id != null ? menuItem.id : route.isEmpty() ? "/" : route);
        }
        // Downloads are local, so no request is made and no spinner is shown.
        if (route.equals("downloads")) {
            DownloadsFragment fragment = new DownloadsFragment();
            fragment.setUser(EitvApplication.currentUser);
            fragment.setActionListener(this);
            showFragment(fragment);
            return;
        }
        // The spinner is stopped by onResponse or onFailure. The fallback branch below stops it
        // itself, since it sends no request.
        setRefreshing(true);
        // Every request gets this activity as its callback, and the list requests ask for page 1.
        switch (route) {
            case "":
                pendingMenuCall = HttpRequester.requestHome(this, 1);
                break;
            case "videos":
                pendingMenuCall = HttpRequester.requestVideoList(this, 1);
                break;
            case "audios":
                pendingMenuCall = HttpRequester.requestAudioList(this, 1);
                break;
            case "embeds":
                pendingMenuCall = HttpRequester.requestEmbedMediaList(this, 1);
                break;
            case "playlists":
                pendingMenuCall = HttpRequester.requestPlaylistList(this, 1);
                break;
            case "events":
                pendingMenuCall = HttpRequester.requestEventList(this, 1);
                break;
            case "channels":
                pendingMenuCall = HttpRequester.requestChannelList(this, 1);
                break;
            case "categories":
                pendingMenuCall = HttpRequester.requestCategoryList(this, false);
                break;
            case "guide":
                pendingMenuCall = HttpRequester.requestGuide(this);
                break;
            case "user_groups":
                pendingMenuCall = HttpRequester.requestUserGroupList(this, 1);
                break;
            case "achievements/leaderboards":
                pendingMenuCall = HttpRequester.requestLeaderboards(this, 1);
                break;
            default:
                // Prefixed routes pass the rest as the id: "categories/12" requests category "12",
                // page 1.
                if (route.startsWith("pages/")) {
                    pendingMenuCall = HttpRequester.requestPage(this, route.substring("pages/".length()), 1);
                } else if (route.startsWith("channels/")) {
                    pendingMenuCall = HttpRequester.requestChannel(this, route.substring("channels/".length()), 1, 1, false);
                } else if (route.startsWith("categories/")) {
                    pendingMenuCall = HttpRequester.requestCategory(this, route.substring("categories/".length()), 1);
                } else {
                    // No request goes out on this path, so the spinner set above is turned off
                    // here.
                    setRefreshing(false);
                    // Only http and https addresses count as outside. Any trailing slash was
                    // already removed by route().
                    boolean outside = route.matches("https?://.*");
                    // Any other route is made absolute with HttpRequester.parseRelativeUrl before
                    // it is opened.
                    String url = outside ? route : HttpRequester.parseRelativeUrl(route);
                    // An item marked new_tab goes to the browser even when it is a portal page.
                    if (outside || menuItem.new_tab) {
                        // an outside address opens in the browser
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        // a page of the portal, in the app's web view with the session
                        openWebView(url, 3000);
                    }
                }
        }
    }

    /**
     * Called by pull-to-refresh and after a download is deleted.
     */
    private void reload() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_container);
        // A screen that can reload itself does so, and the shared spinner is turned off.
        if (current instanceof ReloadableFragment) {
            // the screen shows its own progress while it reloads
            setRefreshing(false);
            ((ReloadableFragment) current).reloadData();
        } else if (currentMenuItem != null) {
            // Opening the item again sends a new request and cancels any older one.
            openMenuItem(currentMenuItem);
        } else {
            // With nothing to reload, the spinner just stops.
            setRefreshing(false);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A cancelled call belongs to a superseded selection and must not replace the newer
        // screen. A finishing activity shows nothing.
        if (call.isCanceled() || isFinishing()) {
            return;
        }
        pendingMenuCall = null;
        setRefreshing(false);
        Object body = response.body();
        Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();
        // An error status or empty body shows the generic error dialog. A body of a type not
        // listed below leaves the current screen in place, with the spinner stopped.
        if (!response.isSuccessful() || body == null) {
            DialogHelper.showErrorDialog(this, EitvApplication.getApplicationInstance().getCurrentInstance(), getString(R.string.general_fail_try_again));
        } else if (body instanceof Channel) {
            // This activity is passed for all three listener arguments of the channel screen.
            showChannelDetail((Channel) body, false, instance, EitvApplication.currentUser, this, this, this, null);
        } else if (body instanceof Category) {
            showCategory((Category) body, instance, this, categoryBarFragment);
        } else if (body instanceof CategoryInfoList) {
            CategoryListFragment fragment = new CategoryListFragment();
            fragment.setInstance(instance);
            fragment.setCategoryInfoList((CategoryInfoList) body);
            fragment.setListener(this);
            showFragment(fragment);
        } else if (body instanceof Guide) {
            // The guide is stored in the application before the EPG screen is built from it.
            EitvApplication.getApplicationInstance().setGuide((Guide) body);
            MultiEpgFragment fragment = new MultiEpgFragment();
            fragment.setInstance(instance);
            fragment.setUser(EitvApplication.currentUser);
            fragment.setGuide((Guide) body);
            fragment.setClickListener(this);
            showFragment(fragment);
        } else if (body instanceof ChannelInfoList) {
            ChannelListFragment fragment = new ChannelListFragment();
            fragment.setInstance(instance);
            fragment.setUser(EitvApplication.currentUser);
            fragment.setChannelInfoList((ChannelInfoList) body);
            fragment.setListener(this);
            showFragment(fragment);
        } else if (body instanceof Home) {
            HomeFragment fragment = new HomeFragment();
            fragment.setHome((Home) body);
            fragment.setMediaClickListener(this);
            fragment.setChannelListener(this);
            fragment.setUserGroupListener(this);
            showFragment(fragment);
        } else if (body instanceof DefaultMediaList) {
            GeneralMediaListFragment fragment = new GeneralMediaListFragment();
            fragment.setMediaList((DefaultMediaList) body);
            fragment.setAdapterListener(this);
            // A Retrofit Call runs only once, so the list gets a fresh clone of the finished
            // request to run again.
            fragment.setMediaCall(call.clone());
            showFragment(fragment);
        } else if (body instanceof UserGroupInfoList) {
            // the plans: each with its durations, channels and a subscribe button
            UserGroupFragment2 fragment = new UserGroupFragment2();
            fragment.setListener(this);
            fragment.setInstance(EitvApplication.getApplicationInstance().getCurrentInstance());
            fragment.setUser(EitvApplication.currentUser);
            fragment.setGroupList((UserGroupInfoList) body);
            fragment.setShowTitle(true);
            showFragment(fragment);
        } else if (body instanceof Leaderboards) {
            showLeaderboards((Leaderboards) body, instance);
        } else if (body instanceof Page) {
            ComponentsPageFragment fragment = new ComponentsPageFragment();
            fragment.setPage((Page) body);
            fragment.setActivity(this);
            fragment.setItemListener(this);
            fragment.setClickListener(this);
            showFragment(fragment);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // The same guard as in onResponse: a cancelled or late failure shows no dialog.
        if (call.isCanceled() || isFinishing()) {
            return;
        }
        pendingMenuCall = null;
        setRefreshing(false);
        DialogHelper.showErrorDialog(this, EitvApplication.getApplicationInstance().getCurrentInstance(), getString(R.string.general_fail_try_again));
    }

    @Override
    public void showFragment(Fragment fragment) {
        // The stack is reset, so it only ever holds the screen that is showing.
        fragmentStack.clear();
        fragmentStack.add(fragment);
        // State-loss commits are allowed because network callbacks can arrive after the state was
        // saved, where a plain commit() would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitAllowingStateLoss();
    }

    /** Opens the player on the media, with the extras it reads. */
    public void openMedia(GeneralMediaInfo media) {
        playMedia(media, EitvApplication.getApplicationInstance().getCurrentInstance(), EitvApplication.currentUser);
    }

    /** Leaves the app member's instance: forgets its session and starts the app again. */
    public void closeAppMembers(boolean keepSession, boolean restart) {
        // Without keepSession, the cookies and the image cache are cleared.
        if (!keepSession) {
            HttpRequester.cleanCookies();
            ImageCache.getInstance().clear();
        }
        if (restart) {
            // NEW_TASK with CLEAR_TASK drops this task's back stack, so the splash starts a fresh
            // one.
            startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Does nothing while the refresh layout isn't bound.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    // NavigationMenuCallback

    @Override
    public void onItemSelected(EitvMenuItem item) {
        openMenuItem(item);
    }

    @Override
    public void setNavigationBarItems(List<EitvMenuItem> items, boolean horizontal, boolean menuCustomization) {
        // Each call builds a new bar from a copy of the items and replaces the old one. Later
        // selections are then marked on this new bar.
        categoryBarFragment = new CategoryBarFragment();
        categoryBarFragment.setInstance(EitvApplication.getApplicationInstance().getCurrentInstance());
        categoryBarFragment.setItems(new ArrayList<>(items));
        categoryBarFragment.setSelectionCallback(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_category_bar_container, categoryBarFragment).commitAllowingStateLoss();
    }

    @Override
    public void onMenuReady() {
    }

    // SliderListener

    @Override
    public void onSliderItemSelected(SliderItem item) {
        // A slider link is routed like any link in the content.
        onPageRequested(item.url);
    }

    @Override
    public void onSliderMediaSelected(GeneralMediaInfo media) {
        openMedia(media);
    }

    // ChannelListener: a channel opens its page ("channels/<id>"), or the player when asked

    @Override
    public void onChannelClick(ChannelInfo channel, boolean openPlayer) {
        // Without openPlayer, the channel opens as the route "channels/<id>", which requests the
        // channel's page.
        if (!openPlayer) {
            EitvMenuItem item = new EitvMenuItem();
            item.setUrl("channels/" + channel.id);
            openMenuItem(item);
            return;
        }
        Intent intent = new Intent();
        // The player is started by its class name, with only the channel id as extra.
        intent.setClassName(this, "com.telraren.eitvplay.player.EitvPlayerActivity");
        intent.putExtra("channel_id", channel.id);
        startActivity(intent);
    }

    @Override
    public void onSubChannelClick(SubChannel subChannel, boolean openPlayer) {
        // A sub-channel opens its own screen here, with this activity as the adapter listener.
        SubChannelFragment fragment = new SubChannelFragment();
        fragment.setInstance(EitvApplication.getApplicationInstance().getCurrentInstance());
        fragment.setUser(EitvApplication.currentUser);
        fragment.setSubChannel(subChannel);
        fragment.setAdapterListener(this);
        showFragment(fragment);
    }

    // the guide: a channel plays live, a programme's "watch" plays it

    @Override
    public void onChannelSelected(ChannelInfo channel, int index) {
        // from the guide, the player opens in its multi-EPG mode on the channel: its EPG buttons go to the channels beside it
        Intent intent = new Intent();
        // The result of request 3000 comes back through onActivityResult.
        intent.setClassName(this, "com.telraren.eitvplay.player.EitvPlayerActivity");
        intent.putExtra("channel_id", channel.id);
        intent.putExtra("multiEpgEnabled", true);
        intent.putExtra("channel_name", channel.id);
        startActivityForResult(intent, 3000);
    }

    @Override
    public void onProgramSelected(ProgramInfo program) {
        // The programme is passed whole as an extra, next to its channel id.
        Intent intent = new Intent();
        intent.setClassName(this, "com.telraren.eitvplay.player.EitvPlayerActivity");
        intent.putExtra("channel_id", program.channel_id);
        intent.putExtra("program_info", program);
        startActivityForResult(intent, 3000);
    }

    // CategoryClickListener

    @Override
    public void onCategoryClick(Category.CategoryInfo category) {
        // A category opens as the route "categories/<id>".
        EitvMenuItem item = new EitvMenuItem();
        item.setUrl("categories/" + category.id);
        openMenuItem(item);
    }

    @Override
    public void onSubChannelMediaClick(SubChannel subChannel, GeneralMediaInfo media, boolean openPlayer) {
        openSubChannelMedia(subChannel, EitvApplication.getApplicationInstance().getCurrentInstance(), EitvApplication.currentUser, media, openPlayer);
    }

    // UserGroupActions: a plan opens its checkout or its page

    @Override
    public void subscribe(UserGroupInfo info, UserGroupInfo.PlanItem selectedPlan) {
        // The plan's checkout opens with the current instance and user.
        openPlanSubscription(info, selectedPlan, EitvApplication.getApplicationInstance().getCurrentInstance(), EitvApplication.currentUser, false);
    }

    @Override
    public void onSubscriptionRequired() {
        UserGroupHelper.notifyListener(this);
    }

    @Override
    public void openPlan(UserGroupInfo info, UserGroupInfo.PlanItem selectedPlan) {
        // The plan's page opens with the current instance and user.
        openUserGroup(info, EitvApplication.getApplicationInstance().getCurrentInstance(), EitvApplication.currentUser);
    }

    // WebNavigationListener

    @Override
    public void onPageRequested(String url) {
        // a page linked from the content opens above the main screen
        if (ComponentsPageActivity.openLinkedPage(this, url)) {
            // ComponentsPageActivity handled the link itself, so it isn't routed here.
            return;
        }
        EitvMenuItem item = new EitvMenuItem();
        // A portal address loses its server prefix so route() sees a path, for example
        // SERVER_ADDR_HTTPS + "/pages/3" becomes "pages/3". Other urls pass unchanged, and outside
        // ones end in the browser.
        item.setUrl(url.startsWith(HttpRequester.SERVER_ADDR_HTTPS) ? url.substring(HttpRequester.SERVER_ADDR_HTTPS.length()) : url);
        openMenuItem(item);
    }

    @Override
    public void onUrlRequested(String url) {
        // a link of the content (e.g. a channel's description) is routed as the other screens' links are
        onPageRequested(url);
    }

    // AccessCodeCallback: a validated code opens its plan; a signed-out user gets it after the login

    @Override
    public void onAccessCodeValidated(AccessCode accessCode) {
        if (EitvApplication.isLoggedIn()) {
            // The plan is opened by the group id carried in the validated code.
            openUserGroupById(accessCode.user_group_id, EitvApplication.getApplicationInstance().getCurrentInstance(), EitvApplication.currentUser);
        } else {
            // The group id rides on the login intent; onCreate reads back this extra when it
            // arrives.
            startActivity(new Intent(this, LoginActivity.class).putExtra("userGroupId", accessCode.user_group_id));
        }
    }

    // FragmentHost

    @Override
    public void updateMenu(boolean invalidateMenu, boolean insert) {
        // Either flag leads to the same full options-menu invalidation.
        invalidateOptionsMenu();
    }

    @Override
    public void showTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void clearFragments() {
        // Each fragment is removed in its own transaction, and state-loss commits are allowed as
        // in showFragment.
        for (Fragment fragment : fragmentStack) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        fragmentStack.clear();
    }

    @Override
    public void hideProgress() {
        // The screen's progress is the shared swipe spinner.
        setRefreshing(false);
    }

    @Override
    public void showEmptyState() {
        // The empty state is an empty main container.
        clearFragments();
    }

    @Override
    public void showMessage(String title, String info) {
        DialogHelper.showInfoDialog(this, EitvApplication.getApplicationInstance().getCurrentInstance(), title, info);
    }

    @Override
    public LinkedList<Fragment> getFragmentStack() {
        // The live list is returned, so callers' changes affect what showFragment and
        // clearFragments see.
        return fragmentStack;
    }

    /** The answers of the screens opened from here (activities.md §1: 1200, 3100, 4100 "url"; 3200; 4200). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The url is read only when the result carries data.
        String url = data != null ? data.getStringExtra("url") : null;
        // The result code is checked, not the request code, so any screen opened from here can
        // trigger these branches.
        if (resultCode == 3200) {
            // the session expired while playing
            logout(EitvApplication.currentUser, false, "signout");
        } else if (resultCode == 4200) {
            // the profile was edited or switched: menu and home follow it
            restartActivity();
        } else if ((resultCode == 1200 || resultCode == 3100 || resultCode == 4100) && url != null) {
            // Codes 1200, 3100 and 4100 with a url are routed like a link from the content.
            onPageRequested(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then lets a web view go back in its own history, and only
        // then goes back as usual.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (!(current instanceof WebViewFragment && ((WebViewFragment) current).handleBackPress())) {
            super.onBackPressed();
        }
    }

    /** The search screen; its results open in a list of their own (SearchListener). */
    private boolean openSearch() {
        // Search takes the main container like any other screen. It returns true so the toolbar
        // click counts as handled.
        SearchFragment fragment = new SearchFragment();
        fragment.setListener(this);
        showFragment(fragment);
        return true;
    }

    // SearchListener

    @Override
    public void onSearchStarted() {
        // The spinner runs until the search ends, either with a result or with an error.
        setRefreshing(true);
    }

    @Override
    public void onSearchResult(SearchQuery query, Search search) {
        // The results replace the search screen, and showFragment resets the stack to them.
        setRefreshing(false);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setQuery(query);
        fragment.setSearchResult(search);
        fragment.setAdapterListener(this);
        showFragment(fragment);
    }

    @Override
    public void onSearchError(Throwable throwable) {
        setRefreshing(false);
        // A failed search shows the same generic error as a failed menu request.
        DialogHelper.showErrorDialog(this, EitvApplication.getApplicationInstance().getCurrentInstance(), getString(R.string.general_fail_try_again));
    }

    // DownloadActionListener: the downloads screen

    @Override
    public void onDownloadClick(DownloadInfo download) {
        // A download opens with the current instance and user.
        openDownload(download, EitvApplication.getApplicationInstance().getCurrentInstance(), EitvApplication.currentUser);
    }

    @Override
    public void onDownloadLongClick(DownloadInfo download) {
        DialogHelper.showSimpleDialog(this, EitvApplication.getApplicationInstance().getCurrentInstance(), "",
                getString(R.string.download_delete_confirmation), () -> {
                    // The download is cancelled before it is deleted, and reload() then refreshes
                    // the screen.
                    DownloadManager2.getInstance().cancelDownload(download);
                    DownloadManager2.getInstance().deleteDownload(download);
                    reload();
                });
    }

    @Override
    public void onCookiesCleanup() {
        // The server cleared the session cookie, so the user is logged out, with no user passed.
        logout(null, false, "signout");
    }
}
