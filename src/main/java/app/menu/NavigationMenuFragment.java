/*
 * Builds the app's side navigation menu from the current instance's configuration and from
 * category and channel lists fetched over HTTP. Menu items become tree nodes in buildMenuTree,
 * each with a MenuItemHolder, and AndroidTreeView draws those trees into the main, bottom and
 * custom layouts. In the default path, a guide request is followed by the default menu, then the
 * category list, then channel pages one at a time, each arriving through onResponse. Items flagged
 * for the navigation bar are collected and passed to the listener, followed by onMenuReady.
 * setInstance must be called before onCreateView, or the view is hidden.
 */
package app.menu;

import android.app.LocaleManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.base.BaseFragment;
import cache.ImageCache;
import app.dialogs.DialogHelper;
import app.image.ImageLoader;
import app.startup.AppUtils;
import app.startup.ViewStyler;

import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.CategoryInfoList;
import com.telraren.eitvcloudapi.model.ChannelInfo;
import com.telraren.eitvcloudapi.model.ChannelInfoList;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.MultiLanguageText;
import com.telraren.eitvcloudapi.model.instance.EitvMenuItem;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.instance.InstanceInfo;
import com.telraren.eitvcloudapi.model.instance.TypeInfo;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.netondaplay.R;
import com.unnamed.b.atv.view.AndroidTreeView;

import com.unnamed.b.atv.model.TreeNode;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is the Retrofit Callback for its own category and channel requests, and the
 * listener for every MenuItemHolder it creates. Holder clicks are forwarded to navigationListener.
 */
public class NavigationMenuFragment extends BaseFragment implements Callback, MenuItemHolder.MenuItemListener {

    /**
     * Null until setInstance is called and again after onDestroy. Every builder method returns
     * early while it is null, so late network responses do nothing after the fragment is
     * destroyed.
     */
    private Instance instance;
    private User user;

    private View rootView;
    private ScrollView leftScrollView;
    private LinearLayout mainLayout;
    /**
     * Holds the bottom tree built by buildDefaultMenu: download, profile and sign-out when logged
     * in, or terms and privacy when logged out.
     */
    private LinearLayout hideMenuLayout;

    /**
     * Holds the category header and tree, then one tree per channel page appended below it, or the
     * custom menu tree. populateCategories and addCustomMenu clear it first.
     */
    private LinearLayout customMenuLayout;

    /**
     * Receives navigation bar items, onMenuReady and openMenuItem calls. Every use is
     * null-checked, so the menu still builds without a listener.
     */
    private NavigationMenuCallback navigationListener;
    private AppCompatImageView membersImageView;

    /**
     * Copied into the notifications item each time buildDefaultMenu runs, so a new value appears
     * only after the next build, for example through refreshMainMenu.
     */
    private int count;
    /**
     * Must be set before onCreateView. When true, the menu holds only a downloads entry for
     * logged-in users, no network request is made, and the user thumbnail comes from the image
     * cache.
     */
    private boolean downloadsMode;
    /**
     * Set only by a successful, non-empty guide response. It gates the guide entry in the default
     * menu.
     */
    private boolean guideAvailable;

    private CategoryInfoList categories;
    /**
     * Replaced on every channel response, so it holds only the latest page, not all channels.
     */
    private ChannelInfoList channels;

    /**
     * Copied from the instance info in onCreateView. When true, the built-in entries such as home,
     * code, guide, leaderboard and communities are left out of the default menu.
     */
    private boolean menuCustomization;

    /**
     * Marks the language parent item. buildMenuTree keeps all of its children without the
     * display-flag check and gives it text color 0.
     */
    private String languageMenuId = "languageMenu";

    /**
     * Renders the category section and then starts channel paging at page 1, so channels always
     * appear below the categories. If categories is null, the method returns after clearing the
     * layout, without requesting channels or calling onMenuReady.
     */
    private void populateCategories() {
        Context context = getContext();
        if (context == null) return;
        if (instance == null) return;
        int textColor, backColor, titleTextColor, titleBackColor;

        // With custom colors, the section title and the items share the instance's menu font and
        // background colors. Without them, four separate resource colors are used.
        if (ViewStyler.hasCustomColors()) {
            textColor = Color.parseColor(EitvApplication.instanceInfo.color_menu_font);
            backColor = Color.parseColor(EitvApplication.instanceInfo.color_menu_bg);
            titleTextColor = Color.parseColor(EitvApplication.instanceInfo.color_menu_font);
            titleBackColor = Color.parseColor(EitvApplication.instanceInfo.color_menu_bg);
        } else {
            textColor = getResources().getColor(R.color.navigation_menu_category_text);
            backColor = getResources().getColor(R.color.navigation_menu_category_back);
            titleTextColor = getResources().getColor(R.color.navigation_menu_category_title_text);
            titleBackColor = getResources().getColor(R.color.navigation_menu_category_title_back);
        }

        // Clearing here removes any earlier category and channel views before a new paging cycle
        // appends to the layout again.
        customMenuLayout.removeAllViews();
        List<EitvMenuItem> list = new LinkedList<>();

        if (categories == null) return;

        if (categories.list != null && !categories.list.isEmpty()) {
            String categories_title = getString(R.string.categories);
            // A configured category TypeInfo replaces the default "categories" string as the
            // header text.
            TypeInfo categoryInfo = EitvApplication.instanceInfo.categoryInfo;
            if (categoryInfo != null) {
                categories_title = categoryInfo.title;
            }

            customMenuLayout.addView(createSectionHeader(context, titleTextColor, titleBackColor, categories_title));
            for (Category.CategoryInfo category : this.categories.list) {
                // Each category keeps its own id and gets the URL "categories/<id>". For example,
                // id 42 becomes "categories/42".
                EitvMenuItem categoryNode = createMenuItem(category.id, 0, category.thumb_url, category.name, "categories/" + category.id);
                categoryNode.available = true;
                // Marking every category for the navigation bar makes collectNavigationItems copy
                // each one into menuItems during the tree build.
                categoryNode.navigation_bar = true;
                list.add(categoryNode);
            }

            TreeNode menuNodes = TreeNode.root();
            List<EitvMenuItem> menuItems = new ArrayList<>();

            // The same color is passed for text and icons. Link color 0 and custom false give
            // plain category rows.
            buildMenuTree(menuNodes, list, menuItems, textColor, textColor, 0, false, false);
            View categoryTree = new AndroidTreeView(context, menuNodes).getView();
            categoryTree.setBackgroundColor(backColor);
            customMenuLayout.addView(categoryTree);
            // The channel request goes out only after the category tree has been added, so the
            // first channel page's header and tree land beneath it.
            HttpRequester.requestChannelList(this, 1);

            // The collected items are the same objects used by the tree, not copies. Their
            // menu_text is cleared only after the tree view has been created from them.
            if(!menuCustomization){
                for(EitvMenuItem eitvMenuItem : menuItems){
                    eitvMenuItem.menu_text = null;
                }
            }
            // navigation menu button
            if (navigationListener != null) {
                // The bar is horizontal only when the configured position is exactly "top". Any
                // other value gives a vertical bar.
                boolean horizontal = EitvApplication.instanceInfo.app_navigation_bar_position.equals("top");
                navigationListener.setNavigationBarItems(menuItems, horizontal, menuCustomization);
                navigationListener.onMenuReady();
            }
        } else {
            // With no categories, channel paging still starts and the menu is reported ready, but
            // no navigation bar items are sent.
            HttpRequester.requestChannelList(this, 1);
            if (navigationListener != null) {
                navigationListener.onMenuReady();
            }
        }
    }

    /**
     * Renders one page of channels and requests the next page. Its response comes back through
     * onResponse, which calls this method again until pagination reports the last page.
     */
    private void populateChannels() {
        Context context = getContext();
        if (context == null) return;

        if (instance == null) return;

        if (channels.list == null || channels.list.isEmpty()) {
            HttpRequester.setKeepRunningCalls(false);
        }

        int textColor, backColor, titleTextColor, titleBackColor;


        // With custom colors, the channel section inverts the menu palette: the background takes
        // the font color, and the text takes the background color.
        if (instance != null && ViewStyler.hasCustomColors()) {
            backColor = Color.parseColor(EitvApplication.instanceInfo.color_menu_font);
            textColor = Color.parseColor(EitvApplication.instanceInfo.color_menu_bg);
            titleTextColor = Color.parseColor(EitvApplication.instanceInfo.color_menu_bg);
            titleBackColor = Color.parseColor(EitvApplication.instanceInfo.color_menu_font);
        } else {
            textColor = getResources().getColor(R.color.navigation_menu_channel_text);
            backColor = getResources().getColor(R.color.navigation_menu_channel_back);
            titleTextColor = getResources().getColor(R.color.navigation_menu_channel_title_text);
            titleBackColor = getResources().getColor(R.color.navigation_menu_channel_title_back);
        }

        List<EitvMenuItem> list = new LinkedList<>();

        // The header is added only for page 1. Later pages append just their trees, so all pages
        // sit under a single title.
        if (channels.pagination.current == 1) {
            String title = getString(R.string.channels);
            TypeInfo channelInfo = EitvApplication.instanceInfo.channelInfo;
            if (channelInfo != null) {
                title = channelInfo.title;
            }
            customMenuLayout.addView(createSectionHeader(context, titleTextColor, titleBackColor, title));
        }

        for (ChannelInfo channel : channels.list) {
            // Channels get an empty id and the URL "channels/<id>". navigation_bar is not set, so
            // no channel joins the navigation bar.
            EitvMenuItem channelNode = createMenuItem("", 0, channel.thumb_url, channel.name, "channels/" + channel.id);
            channelNode.following = channel.subscribed;
            list.add(channelNode);
        }

        TreeNode menuNodes = TreeNode.root();
        // The custom flag and the link color resource are passed to each holder. A null menuItems
        // list means nothing is collected.
        buildMenuTree(menuNodes, list, null, textColor, textColor, R.color.link_color, true, false);
        View channelNodeTree = new AndroidTreeView(context, menuNodes).getView();
        channelNodeTree.setBackgroundColor(backColor);
        customMenuLayout.addView(channelNodeTree);

        // Paging ends on the last page. Otherwise it asks for current + 1, so page 3 that is not
        // the last leads to a request for page 4.
        if (this.channels.pagination.last) {
            HttpRequester.setKeepRunningCalls(false);
        } else {
            HttpRequester.requestChannelList(this, this.channels.pagination.current + 1);
        }
    }

    /**
     * Replaces the custom layout with a tree of configured menu items and sends any items flagged
     * for the navigation bar to the listener. It does not call onMenuReady; onCreateView does that
     * after it.
     */
    private void addCustomMenu(List<EitvMenuItem> list) {
        Context context = getContext();
        if (context == null) return;
        if (instance == null) return;

        int textColor, textTitleColor;
        Drawable backColor = null;

        // Without custom colors, titles are white and the background is a drawable resource
        // instead of a flat color.
        if (ViewStyler.hasCustomColors()) {
            textColor = Color.parseColor(EitvApplication.instanceInfo.color_menu_font);
            textTitleColor = Color.parseColor(EitvApplication.instanceInfo.color_menu_font);
            backColor = new ColorDrawable(Color.parseColor(EitvApplication.instanceInfo.color_menu_bg));
        } else {
            textColor = getResources().getColor(R.color.menu_custom_node_text_color);
            textTitleColor = getResources().getColor(R.color.white);
            backColor = getResources().getDrawable(R.drawable.navigation_menu_background);
        }

        customMenuLayout.removeAllViews();
        TreeNode menuNodes = TreeNode.root();
        List<EitvMenuItem> menuItems = new ArrayList<>();

        // Title color is applied as text and item color as icon color, the reverse order from the
        // other builders' arguments. custom is true.
        buildMenuTree(menuNodes, list, menuItems, textTitleColor, textColor, 0, true, false);



        View channelNodeTree = new AndroidTreeView(context, menuNodes).getView();
        channelNodeTree.setBackground(backColor);
        // setPadding takes raw pixels, so this top gap is 15 px, not 15 dp.
        channelNodeTree.setPadding(0,15,0,0);
        customMenuLayout.addView(channelNodeTree);

        if (!menuItems.isEmpty()) {
            // navigation menu button
            if (navigationListener != null) {
                boolean horizontal = EitvApplication.instanceInfo.app_navigation_bar_position.equals("top");
                navigationListener.setNavigationBarItems(menuItems, horizontal, menuCustomization);
            }
        }
    }

    /**
     * Builds the main and bottom trees of fixed entries. Optional entries stay null when disabled
     * and are added to the lists anyway, because buildMenuTree skips null items. When
     * requestCategories is true, it then starts the category → channel request chain.
     */
    private void buildDefaultMenu(View v, boolean requestCategories) {
        Context context = getContext();
        if (context == null) return;

        if (instance == null) return;

        List<EitvMenuItem> mainMenuList = new LinkedList<>();
        List<EitvMenuItem> bottomMenuList = new LinkedList<>();

        // Downloads mode replaces the whole entry set with a single downloads item, shown only to
        // logged-in users.
        if (downloadsMode) {
            if (EitvApplication.isLoggedIn()) {
                mainMenuList.add(createMenuItem("", R.drawable.download, "", getString(R.string.my_downloads), "downloads"));
            }
        } else {
            TypeInfo homeInfo = EitvApplication.instanceInfo.homeInfo;
            EitvMenuItem home = null;

            // Each built-in entry such as this one is created only when its TypeInfo exists, is
            // enabled, and menu customization is off.
            if (homeInfo != null && homeInfo.enabled && !menuCustomization) {
                home = createMenuItem("", R.drawable.home, "", homeInfo.title, "/");
            }

            TypeInfo codeInfo = EitvApplication.instanceInfo.codeInfo;
            EitvMenuItem code = null;

            if (codeInfo != null && codeInfo.enabled && !menuCustomization) {
                code = createMenuItem("", R.drawable.access_code, "", codeInfo.title, "code_redeems");
            }

            final InstanceInfo selectedInstanceInfo = EitvApplication.instanceInfo;
            EitvMenuItem subscriptions = null;

            final TypeInfo userGroupInfo = selectedInstanceInfo.userGroupInfo;
            // Subscriptions read menu_customization from the instance info directly rather than
            // from the field, and also require that the app config is not loaded and that a user
            // group TypeInfo exists.
            if (selectedInstanceInfo.subscription_enabled && !selectedInstanceInfo.menu_customization && userGroupInfo != null && !EitvApplication.getApplicationInstance().isConfigLoaded()) {
                subscriptions = createMenuItem("", R.drawable.price_tag, "", userGroupInfo.title, "user_groups");
            }

            TypeInfo guideInfo = EitvApplication.instanceInfo.guideInfo;
            EitvMenuItem guide = null;
            // The guide entry also needs guideAvailable, so it appears only after a successful,
            // non-empty guide response.
            if (guideInfo != null && guideInfo.enabled && guideAvailable && !menuCustomization) {
                guide = createMenuItem("", R.drawable.ic_epg, "", guideInfo.title, "guide");
            }

            TypeInfo leaderboardInfo = EitvApplication.instanceInfo.leaderboardInfo;
            EitvMenuItem leaderboard = null;
            if (leaderboardInfo != null && leaderboardInfo.enabled && !menuCustomization) {
                leaderboard = createMenuItem("", R.drawable.leaderboard, "", leaderboardInfo.title, "achievements/leaderboards");
            }

            TypeInfo community = EitvApplication.instanceInfo.communityInfo;
            EitvMenuItem communities = null;

            if (community != null && community.enabled && !menuCustomization) {
                communities = createMenuItem("", R.drawable.ic_community, "", community.title, "communities");
            }

            EitvMenuItem download = null;
            // The downloads entry depends only on the app_download flag, not on menu
            // customization.
            if (EitvApplication.instanceInfo.app_download) {
                download = createMenuItem("", R.drawable.download, "", getString(R.string.my_downloads), "downloads");
            }

            EitvMenuItem language = null;
            // The language switcher exists only while the app config is not loaded, and is added
            // only to the logged-out menu.
            if (!EitvApplication.getApplicationInstance().isConfigLoaded()) {
                String lang;

                // The active language is the requester's current language when it is non-empty,
                // otherwise the instance's default language.
                if (!HttpRequester.CURRENT_LANGUAGE.isEmpty()) {
                    lang = HttpRequester.CURRENT_LANGUAGE;
                } else {
                    lang = instance.instanceInfo.language;
                }

                // The flag follows the active language. "pt" and any unrecognized code, for
                // example "fr", fall through to the Portuguese flag.
                switch (lang) {
                    case "de":
                        language = createMenuItem(languageMenuId, R.drawable.ic_flag_de, "", getString(R.string.choose_language), "");
                        break;
                    case "en":
                        language = createMenuItem(languageMenuId, R.drawable.ic_flag_en, "", getString(R.string.choose_language), "");
                        break;
                    case "es":
                        language = createMenuItem(languageMenuId, R.drawable.ic_flag_es, "", getString(R.string.choose_language), "");
                        break;
                    case "pt":
                    default:
                        language = createMenuItem(languageMenuId, R.drawable.ic_flag_pt, "", getString(R.string.choose_language), "");
                        break;
                }

                // Child ids are the language codes, and their URLs carry the code, such as
                // "/switch_language/es" for Spanish.
                EitvMenuItem english = createMenuItem("en", R.drawable.ic_flag_en, "", getString(R.string.language_english), "/switch_language/en");
                EitvMenuItem spanish = createMenuItem("es", R.drawable.ic_flag_es, "", getString(R.string.language_spanish), "/switch_language/es");
                EitvMenuItem german = createMenuItem("de", R.drawable.ic_flag_de, "", getString(R.string.language_german), "/switch_language/de");
                EitvMenuItem portuguese = createMenuItem("pt", R.drawable.ic_flag_pt, "", getString(R.string.language_portuguese), "/switch_language/pt");

                // These children have no display flags. buildMenuTree keeps them only because
                // their parent's id equals languageMenuId.
                language.children = new LinkedList<>();
                language.children.add(english);
                language.children.add(spanish);
                language.children.add(german);
                language.children.add(portuguese);

            }


            // On Android 13 and later, the per-app locale is set to the same language choice every
            // time the menu is built. For example, a current language of "es" applies Locale "es".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                LocaleManager lm = context.getSystemService(LocaleManager.class);
                lm.setApplicationLocales(
                        new LocaleList(Locale.forLanguageTag(HttpRequester.CURRENT_LANGUAGE.isEmpty() ? instance.instanceInfo.language : HttpRequester.CURRENT_LANGUAGE))
                );
            }

            EitvMenuItem signIn = createMenuItem("", R.drawable.ic_exit, "", getString(R.string.login_str), "signin");
            EitvMenuItem signOut = createMenuItem("", R.drawable.ic_exit, "", getString(R.string.exit), "signout");
            EitvMenuItem notifications = createMenuItem("", R.drawable.notification, "", getString(R.string.notifications), "notifications");

            EitvMenuItem terms = null;
            EitvMenuItem privacy = null;
            EitvMenuItem profile = null;

            // Boolean.parseBoolean is true only for "true", ignoring case. Any other value, or a
            // missing variable, keeps the profile, terms and privacy entries.
            final String value = EitvApplication.instanceInfo.getEnvironmentVariableValue("remove_user_profile");
            if(value == null || !Boolean.parseBoolean(value)){
                profile = createMenuItem("", R.drawable.user1, "", getString(R.string.configurations_and_privacy), "/management/users/edit");
                terms = createMenuItem("", R.drawable.ic_terms, "", getString(R.string.show_terms), "show_terms");
                privacy = createMenuItem("", R.drawable.ic_privacy_policy, "", getString(R.string.privacy_policy), "show_privacy");
            }

            notifications.count = count;

            // Logged-out users get sign-in, language, terms and privacy. Logged-in users get
            // guide, leaderboard, communities, downloads, profile and sign-out. Both get home,
            // code, notifications and subscriptions.
            if (!EitvApplication.isLoggedIn()) {
                mainMenuList.add(home);
                mainMenuList.add(language);
                mainMenuList.add(signIn);
                mainMenuList.add(code);
                mainMenuList.add(notifications);
                mainMenuList.add(subscriptions);
                bottomMenuList.add(terms);
                bottomMenuList.add(privacy);
            } else {
                mainMenuList.add(home);
                mainMenuList.add(code);
                mainMenuList.add(notifications);
                mainMenuList.add(subscriptions);
                mainMenuList.add(guide);
                mainMenuList.add(leaderboard);
                mainMenuList.add(communities);
                bottomMenuList.add(download);
                bottomMenuList.add(profile);
                bottomMenuList.add(signOut);
            }
        }

        // The layout is looked up inside the view passed in, which is mainLayout at every call
        // site.
        LinearLayout main = v.findViewById(R.id.menu_default_menu_layout);

        int textTitleColor = -1;

        if ( instance != null && ViewStyler.hasCustomColors()) {
            textTitleColor = Color.parseColor(EitvApplication.instanceInfo.color_primary_font);
            ViewStyler.applyPrimaryBackground(main, instance);
        } else {
            textTitleColor = getResources().getColor(R.color.navigation_menu_header_text_color);
        }

        TreeNode menuNodes = TreeNode.root();
        // Both trees pass null for menuItems, so default entries never reach the navigation bar.
        buildMenuTree(menuNodes, mainMenuList, null, textTitleColor, textTitleColor, 0, false, false);
        AndroidTreeView tree1 = new AndroidTreeView(context, menuNodes);

        TreeNode menuNodes2 = TreeNode.root();
        buildMenuTree(menuNodes2, bottomMenuList, null, textTitleColor, textTitleColor, 0, false, false);
        AndroidTreeView tree2 = new AndroidTreeView(context, menuNodes2);

        // Removing old trees first lets refreshMainMenu and repeated builds replace the menu
        // instead of stacking copies.
        main.removeAllViews();
        hideMenuLayout.removeAllViews();
        main.addView(tree1.getView());
        hideMenuLayout.addView(tree2.getView());


        if (requestCategories) {
            HttpRequester.requestCategoryList(this, false);
        }
    }

    /**
     * Builds an uppercase section title at 18 sp, with 15 dp of padding converted to pixels on
     * every side.
     */
    private AppCompatTextView createSectionHeader(Context context, int textColor, int backColor, String title) {
        AppCompatTextView textView = new AppCompatTextView(context);
        textView.setAllCaps(true);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(backColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setText(title);
        int padding = AppUtils.dpToPx(context, 15);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Fills all four language fields with the same text and marks the item available. thumb_id is
     * a drawable resource used for built-in icons, and thumb is a remote URL.
     */
    private EitvMenuItem createMenuItem(String id, int thumb_id, String thumb, String menu_text_en, String url) {
        EitvMenuItem eitvMenuItem = new EitvMenuItem();
        eitvMenuItem.id = id;
        eitvMenuItem.available = true;
        eitvMenuItem.thumb_id = thumb_id;
        eitvMenuItem.thumb_url = thumb;
        eitvMenuItem.menu_text = new MultiLanguageText();
        eitvMenuItem.menu_text.en = menu_text_en;
        eitvMenuItem.menu_text.es = menu_text_en;
        eitvMenuItem.menu_text.pt = menu_text_en;
        eitvMenuItem.menu_text.de = menu_text_en;
        eitvMenuItem.url = url;
        return eitvMenuItem;
    }

    /**
     * Opens the edit page for the current user only when logged in. For example, user id 7 gives
     * "/management/users/7/edit".
     */
    private void openUserProfile() {
        if (EitvApplication.isLoggedIn()) {
            EitvMenuItem menuItem = new EitvMenuItem();
            menuItem.url = "/management/users/" + EitvApplication.currentUser.userInfo.id + "/edit";
            if (navigationListener != null) {
                navigationListener.openMenuItem(menuItem);
            }
        }
    }

    /**
     * Recursively turns items into tree nodes under parent and collects navigation bar items into
     * menuItems when it is non-null. The children flag is false at the top level and true for
     * every nested call.
     */
    private void buildMenuTree(TreeNode parent, List<EitvMenuItem> items, List<EitvMenuItem> menuItems, int textColor, int iconColor, int linkColorRes, boolean custom, boolean children) {
        Context context = getContext();
        if (context == null) return;
        if (instance == null) return;

        for (EitvMenuItem item : items) {
            // Null entries are skipped, which is how the optional built-in items left as null
            // simply disappear.
            if (item == null || !item.available) continue;

            // Collection walks the item's full children list before the display filter below.
            // Duplicates from the recursive call are prevented by the contains check in
            // collectNavigationItems.
            collectNavigationItems(item, menuItems);

            List<EitvMenuItem> menuChildren = new ArrayList<>();
            if (item.children != null && !item.children.isEmpty()) {
                for (EitvMenuItem child : item.children) {
                    // A child is kept when its parent is the language menu, or when the child is
                    // flagged for display in the Android app. Other children are dropped from the
                    // tree.
                    if (item.id.equals(languageMenuId) || (child.menu_values != null && child.menu_values.url_display_app_android)) {
                        menuChildren.add(child);
                    }
                }
            }

            MenuItemHolder holder = new MenuItemHolder(context, this, instance);
            // The language item and its children get text color 0. All other rows use the given
            // color.
            holder.setTextColor(item.id.equals(languageMenuId) ? 0 : textColor);
            holder.setChild(children);
            holder.setIconColor(iconColor);
            holder.setLinkColor(linkColorRes);
            holder.setCustom(custom);
            TreeNode nodeTree;

            // Both branches create the same node. Only a node with kept children recurses, passing
            // children=true to mark nested rows.
            if (!menuChildren.isEmpty()) {
                nodeTree = new TreeNode(item).setViewHolder(holder);
                buildMenuTree(nodeTree, menuChildren, menuItems, item.id.equals(languageMenuId) ? 0 : textColor, iconColor, linkColorRes, custom, true);
            } else {
                nodeTree = new TreeNode(item).setViewHolder(holder);
            }

            parent.addChild(nodeTree);
        }
    }

    /**
     * Adds an item once if it is available and flagged for the navigation bar. It then descends
     * only into children that qualify themselves, so a flagged grandchild under an unflagged child
     * is not collected here.
     */
    private void collectNavigationItems(EitvMenuItem item, List<EitvMenuItem> menuItems) {
        if (item.available && item.navigation_bar) {
            if (menuItems != null && !menuItems.contains(item)) {
                menuItems.add(item);
            }
        }
        List<EitvMenuItem> children = item.children;
        if (children != null && !children.isEmpty()) {
            for (EitvMenuItem child : children) {
                if (child.available && child.navigation_bar) {
                    collectNavigationItems(child, menuItems);
                }
            }
        }
    }

    public CategoryInfoList getCategories() {
        return this.categories;
    }

    public ChannelInfoList getChannels() {
        return this.channels;
    }

    /**
     * Rebuilds the main and bottom trees with the current count and guide flag, without restarting
     * the category request.
     */
    public void refreshMainMenu() {
        buildDefaultMenu(mainLayout, false);
    }

    public void setNavigationListener(NavigationMenuCallback listener) {
        this.navigationListener = listener;
    }

    public void setCount(int c) {
        this.count = c;
    }

    /**
     * Only affects the next onCreateView, which chooses its whole path from this flag.
     */
    public void setDownloadsMode(boolean downloads) {
        this.downloadsMode = downloads;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated even without an instance, so callers always get a view back, just
        // hidden.
        rootView = inflater.inflate(R.layout.navigation_menu_fragment, viewGroup, false);

        if (instance == null) {
            rootView.setVisibility(View.GONE);
            return rootView;
        }

        // Read once here. Changes to the instance info after the view is created are not seen.
        menuCustomization = EitvApplication.instanceInfo.menu_customization;

        leftScrollView = rootView.findViewById(R.id.menu_left_scrollview);
        mainLayout = rootView.findViewById(R.id.menu_main_layout);
        hideMenuLayout = rootView.findViewById(R.id.menu_hide_menu_layout);
        customMenuLayout = rootView.findViewById(R.id.menu_custom_menu_layout);
        membersImageView = rootView.findViewById(R.id.image_view_appmembers);

        RelativeLayout userLayout = rootView.findViewById(R.id.menu_user_header);

        AppCompatImageView menuUserThumb = rootView.findViewById(R.id.menu_user_thumb);
        AppCompatTextView menuUserName = rootView.findViewById(R.id.menu_user_name);
        AppCompatImageView menuUserOptionsButton = rootView.findViewById(R.id.menu_user_options_btn);

        ViewStyler.applyPrimaryBackground(userLayout, instance);
        ViewStyler.applyPrimaryBackground(mainLayout, instance);
        ViewStyler.applyPrimaryBackground(hideMenuLayout, instance);
        ViewStyler.styleHighlightText(menuUserName, instance);
        ViewStyler.applyMenuBackground(customMenuLayout, instance);
        ViewStyler.applyMenuBackground(leftScrollView, instance);
        Context context = getContext();
        if (context == null) {
            rootView.setVisibility(View.GONE);
            return rootView;
        }

        // Logged-in users see the selected profile's name and avatar when user profiles are
        // enabled and a profile is chosen, otherwise the account's name and thumbnail.
        if (EitvApplication.isLoggedIn()) {
            if (EitvApplication.getApplicationInstance().getCurrentInstance().instanceInfo.user_profiles && EitvApplication.getApplicationInstance().getProfile() != null) {
                menuUserName.setText(EitvApplication.getApplicationInstance().getProfile().name);
            } else {
                menuUserName.setText(EitvApplication.currentUser.userInfo.name);
            }

            if(downloadsMode){
                // Downloads mode reads the thumbnail from the cache key "userThumb", the same key
                // used when loading it online, instead of loading it over the network.
                Bitmap bm = ImageCache.getBitmap("userThumb");
                if(bm != null){
                    menuUserThumb.setImageBitmap(bm);
                }
            }else {
                if (EitvApplication.getApplicationInstance().getCurrentInstance().instanceInfo.user_profiles && EitvApplication.getApplicationInstance().getProfile() != null) {
                     ImageLoader.load(context.getApplicationContext(), EitvApplication.getApplicationInstance().getProfile().avatar, menuUserThumb, "userThumb");
                }else
                    ImageLoader.load(context.getApplicationContext(), EitvApplication.currentUser.userInfo.thumb_url, menuUserThumb, "userThumb");

                // Tapping the name or picture opens the profile editor unless the
                // remove_user_profile variable is true, the same rule that hides the profile menu
                // entry.
                final String value = EitvApplication.instanceInfo.getEnvironmentVariableValue("remove_user_profile");
                if(value == null || !Boolean.parseBoolean(value)){
                    View.OnClickListener userClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUserProfile();
                        }
                    };

                    menuUserThumb.setOnClickListener(userClickListener);
                    menuUserName.setOnClickListener(userClickListener);
                }
            }
        }

        hideMenuLayout.setVisibility(View.VISIBLE);
        menuUserOptionsButton.setVisibility(View.GONE);

        // The members icon asks for confirmation first. Only the dialog's positive action closes
        // app members through the hosting MainActivity.
        membersImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable positiveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) getActivity()).closeAppMembers(false, true);
                    }
                };

                DialogHelper.showSimpleDialog(getContext(), instance, getResources().getString(R.string.title_close_app_members), getResources().getString(R.string.message_close_app_members), positiveRunnable);
            }
        });


        // Three paths: downloads mode builds locally only, customization builds the configured
        // menu, and the default path fetches the guide and then the categories.
        if (downloadsMode) {
            buildDefaultMenu(mainLayout, false);
        } else if (menuCustomization) {
            // refresh the menu
            buildDefaultMenu(mainLayout, false);
            // check if menu items has children
            List<EitvMenuItem> tmp = new ArrayList<>();
            for(EitvMenuItem item : EitvApplication.instanceInfo.menu_items){
                // Entries whose URL contains "user_groups" are dropped once the app config is
                // loaded.
                if(item.url.contains("user_groups") && EitvApplication.getApplicationInstance().isConfigLoaded())
                    continue;
                // remove thumb
                if(item.thumb_menu_hide){
                    item.thumb = "";
                    item.thumb_url ="";
                }
                // Items with children are always kept. A leaf is kept only when it is flagged for
                // display in the Android app.
                if(item.children != null && !item.children.isEmpty()){
                    List<EitvMenuItem> temp = new ArrayList<>();
                    for(EitvMenuItem child : item.children){
                        // remove thumb
                        if(child.thumb_menu_hide){
                            child.thumb = "";
                            child.thumb_url ="";
                        }
                        if(child.children != null && !child.children.isEmpty()){
                            List<EitvMenuItem> temp2 = new ArrayList<>();
                            for(EitvMenuItem c2 : child.children){
                                if(c2.thumb_menu_hide){
                                    c2.thumb = "";
                                    c2.thumb_url ="";
                                }
                                temp2.add(c2);
                            }
                            child.children = temp2;
                        }
                        temp.add(child);
                    }
                    item.children = temp;
                    tmp.add(item);
                }else{
                    if(item.menu_values.url_display_app_android){
                        tmp.add(item);
                    }
                }
            }
            // refresh custom menu
            if(!tmp.isEmpty())
                addCustomMenu(tmp);

            EitvMenuItem categoryMenuItem = null;
            // The first available item flagged for Android display becomes the landing page. If
            // none exists, a "/home" item is opened. Either choice is stored on the application
            // before it is opened.
            for (int i = 0; i < EitvApplication.instanceInfo.menu_items.size(); i++) {
                EitvMenuItem tempEitvMenuItem = EitvApplication.instanceInfo.menu_items.get(i);
                if (tempEitvMenuItem.available && tempEitvMenuItem.menu_values.url_display_app_android) {
                    categoryMenuItem = tempEitvMenuItem;
                    break;
                }
            }

            if (categoryMenuItem != null) {
                if (navigationListener != null) {
                    EitvApplication.getApplicationInstance().setMenuItem(categoryMenuItem);
                    navigationListener.openMenuItem(categoryMenuItem);
                }
            } else {
                // open home
                if (navigationListener != null) {
                    EitvMenuItem menuItem = new EitvMenuItem();

                    menuItem.setUrl("/home");
                    EitvApplication.getApplicationInstance().setMenuItem(menuItem);

                    navigationListener.openMenuItem(menuItem);
                }
            }

            // Ready is reported only after the landing item has been opened.
            if (navigationListener != null) {
                navigationListener.onMenuReady();
            }

        } else {
            // In the default path, the default menu is built only after the guide request ends.
            // Success and failure both continue the category and channel chain.
            HttpRequester.setKeepRunningCalls(true);
            HttpRequester.requestGuideSimple(new Callback() {
                @Override
                public void onFailure(Call call, Throwable th) {
                    buildDefaultMenu(mainLayout, true);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The guide flag changes only for a successful response whose body is a Guide
                    // with at least one entry. Otherwise it keeps its previous value.
                    if (response.isSuccessful() && response.body() instanceof Guide) {
                        Guide guide = (Guide) response.body();
                        guideAvailable = guide.list != null && guide.list.size() > 0;
                    }
                    buildDefaultMenu(mainLayout, true);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releasing the references and nulling instance makes any later network callback return
        // early from the builders.
        recycleViews(mainLayout);
        instance = null;
        user = null;
        navigationListener = null;
        hideMenuLayout = null;
        customMenuLayout = null;
        leftScrollView = null;
        mainLayout = null;
        rootView = null;
        super.onDestroy();
    }

    @Override
    public void onMenuItemClicked(EitvMenuItem menuItem) {
        if (navigationListener != null) {
            navigationListener.openMenuItem(menuItem);
        }
    }

    /**
     * A failed category or channel request is ignored: nothing is rebuilt and no next page is
     * requested.
     */
    @Override
    public void onFailure(Call call, Throwable th) {

    }

    /**
     * Dispatches on the body type, since category and channel requests share this callback. An
     * empty channel page is stored but not rendered, so no next page is requested after it.
     */
    @Override
    public void onResponse(Call call, Response response) {

        if (response.isSuccessful()) {
            if (response.body() instanceof CategoryInfoList) {
                this.categories = (CategoryInfoList) response.body();
                populateCategories();
            }

            if (response.body() instanceof ChannelInfoList) {
                this.channels = (ChannelInfoList) response.body();
                if (this.channels != null && this.channels.list != null && !this.channels.list.isEmpty()) {
                    populateChannels();
                }
            }
        }
    }

    /**
     * Must be called before onCreateView. Otherwise the fragment shows nothing and builds no menu.
     */
    @Override
    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    @Override
    public void setUser(User user) {
        this.user = user;
    }
}
