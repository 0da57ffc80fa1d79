/*
 * Holds an instance's configuration as Gson maps it from JSON. It covers feature flags for login,
 * downloads, display, player, subscriptions and users, along with theme colour strings, the menu
 * tree, one TypeInfo block per content type and a list of name/value environment variables. Four
 * methods read this data: getEnvironmentVariableValue searches environment_variables,
 * haveAvailableMenuItems scans menu_items, and isAppOutOfDate and isAppOnAppStoreRevision compare
 * a caller's build number with the integer in mobile_config.android_mobile_version. None of them
 * changes a field, so once the object is filled they can be called in any order and repeatedly.
 */
package com.telraren.eitvcloudapi.model.instance;

import com.telraren.eitvcloudapi.model.quizzes.QuizzInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class InstanceInfo implements Serializable
{
    public static final String CUSTOM_DOWNLOAD_URL           = "webview_app_download_url_tag";
    public static final String SEARCH_EXTERNAL_URL           = "search_external_url";
    public static final String SEARCH_EXTERNAL_HEADER        = "search_external_header";
    public static final String REDIRECT_TYPE_AUDIOS          = "redirect_audios_to_page";
    public static final String REDIRECT_TYPE_VIDEOS          = "redirect_videos_to_page";
    public static final String ENABLE_CHROMECAST_ON_PAGE     = "enable_chromecast_on_video_page";

	/**
	 * Feature switches read straight from JSON. When a key is absent, Gson leaves a boolean at
	 * false, an int at 0 and a reference at null, so a missing flag reads as disabled.
	 */
	@SerializedName("apple_login") public boolean apple_login;
	@SerializedName("app_download") public boolean app_download;
    @SerializedName("app_publishing_android") public boolean app_publishing_android;
    /**
     * Download limit and expiration are taken as the JSON gives them. No bounds or units are
     * applied in this class.
     */
    @SerializedName("app_download_limit") public int app_download_limit;
    @SerializedName("app_download_expiration") public int app_download_expiration;
    @SerializedName("app_download_resolution") public String app_download_resolution;
	@SerializedName("app_navigation_bar") public boolean app_navigation_bar;
    @SerializedName("app_navigation_bar_position") public String app_navigation_bar_position;
	@SerializedName("app_login_code") public boolean app_login_code;
	@SerializedName("app_login_screen") public boolean app_login_screen;
	@SerializedName("app_subscription_subscribe") public boolean app_subscription_subscribe;
	@SerializedName("app_search") public boolean app_search;
    @SerializedName("app_display_title") public boolean app_display_title;
    @SerializedName("app_display_views") public boolean app_display_views;
    @SerializedName("app_display_created_at") public boolean app_display_created_at;
    @SerializedName("app_display_duration") public boolean app_display_duration;
    @SerializedName("app_display_rating") public boolean app_display_rating;
    @SerializedName("app_display_comments") public boolean app_display_comments;
    @SerializedName("app_display_progress") public boolean app_display_progress;
    @SerializedName("app_display_watch_later") public boolean app_display_watch_later;
    @SerializedName("app_poster_title") public boolean app_poster_title;
    @SerializedName("app_poster_views") public boolean app_poster_views;
    @SerializedName("app_poster_created_at") public boolean app_poster_created_at;
    @SerializedName("app_poster_duration") public boolean app_poster_duration;
    @SerializedName("app_poster_rating") public boolean app_poster_rating;
    @SerializedName("app_poster_comments") public boolean app_poster_comments;
    @SerializedName("app_poster_progress") public boolean app_poster_progress;
    @SerializedName("app_search_category") public boolean app_search_category;
    @SerializedName("app_search_channel") public boolean app_search_channel;
	@SerializedName("google_login") public boolean google_login;
    @SerializedName("gram_id_login") public boolean gram_id_login;
    @SerializedName("gram_id_login_url") public String gram_id_login_url;
    @SerializedName("ponte_id_login") public boolean ponte_id_login;
    @SerializedName("ponte_id_login_url") public String ponte_id_login_url;
	@SerializedName("facebook_login") public boolean facebook_login;
	@SerializedName("ga_tracking_id") public String ga_tracking_id;
	@SerializedName("domain") public String domain;
	@SerializedName("login_username_title") public String login_username_title;
	@SerializedName("login_password_title") public String login_password_title;
	@SerializedName("signin_html_field") public String signin_html_field;
	@SerializedName("system_title") public String system_title;
	@SerializedName("terms_of_service") public String terms_of_service;
	@SerializedName("privacy_policy") public String privacy_policy;
	@SerializedName("cached_guide_url") public String cached_guide_url;
	@SerializedName("language") public String language;
	/**
	 * Null when the key is absent. getEnvironmentVariableValue checks for that before iterating.
	 */
	@SerializedName("environment_variables") public LinkedList<EnvironmentVariable> environment_variables;
	@SerializedName("mobile_config") public MobileConfig mobile_config;
	/**
	 * Top-level menu entries only; their children hang below each item. haveAvailableMenuItems
	 * iterates this list directly, so it must be non-null before that call.
	 */
	@SerializedName("menu_items") public LinkedList<EitvMenuItem> menu_items;
	/**
	 * One TypeInfo per content type. Each JSON key is the bare type name, and the Java field adds
	 * an Info suffix, for example "home" becomes homeInfo.
	 */
	@SerializedName("home") public TypeInfo homeInfo;
	@SerializedName("channel") public TypeInfo channelInfo;
	@SerializedName("playlist") public TypeInfo playlistInfo;
	@SerializedName("audio") public TypeInfo audioInfo;
	@SerializedName("video") public TypeInfo videoInfo;
	@SerializedName("embed") public TypeInfo embedInfo;
	@SerializedName("tvod") public TypeInfo tvodInfo;
	@SerializedName("archive") public TypeInfo archiveInfo;
    @SerializedName("event") public TypeInfo eventInfo;
	@SerializedName("page") public TypeInfo pageInfo;
    @SerializedName("code") public TypeInfo codeInfo;
	@SerializedName("guide") public TypeInfo guideInfo;
	@SerializedName("quiz") public TypeInfo quizInfo;
	@SerializedName("category") public TypeInfo categoryInfo;
	@SerializedName("achievement") public TypeInfo achievementInfo;
	@SerializedName("leaderboard") public TypeInfo leaderboardInfo;
	@SerializedName("community") public TypeInfo communityInfo;
	@SerializedName("user_group") public TypeInfo userGroupInfo;
	@SerializedName("donation") public TypeInfo donationInfo;
	@SerializedName("subchannel") public TypeInfo subchannelInfo;
    @SerializedName("tvod_enabled") public boolean tvod_enabled;
    @SerializedName("unified_media") public boolean unified_media;
    @SerializedName("chromecast_enabled") public boolean chromecast_enabled;
    /**
     * The Java names shorten application to app, while the JSON keys keep the full word.
     */
    @SerializedName("chromecast_application_id") public String chromecast_app_id;
    @SerializedName("chromecast_test_application_id") public String chromecast_test_app_id;
    @SerializedName("time_zone_utc_offset") public int time_zone_utc_offset;
    @SerializedName("parental_rating_display_position") public String parental_rating_display_position;
    @SerializedName("player_watermark") public boolean player_watermark;
    @SerializedName("player_watermark_show") public int player_watermark_show;
    @SerializedName("player_watermark_hide") public int player_watermark_hide;
    @SerializedName("player_date") public boolean player_date;
    @SerializedName("player_views") public boolean player_views;
    @SerializedName("player_progress") public boolean player_progress;
    @SerializedName("comment_moderation") public boolean comment_moderation;
    @SerializedName("subscription_type") public String subscription_type;
    @SerializedName("subscription_multiple") public boolean subscription_multiple;
    @SerializedName("subscription_enabled") public boolean subscription_enabled;
    @SerializedName("subscription_public_key") public String subscription_public_key;
    @SerializedName("subscription_currency_symbol") public String subscription_currency_symbol;
    @SerializedName("subscription_terms_of_service") public String subscription_terms_of_service;
    /**
     * Parsed into a QuizzInfo, even though the Java name drops the subscription_ prefix of its
     * key.
     */
    @SerializedName("subscription_cancellation_quiz") public QuizzInfo cancellation_quiz;
    @SerializedName("user_create_public") public boolean user_create_public;
    @SerializedName("user_profiles") public boolean user_profiles;
    @SerializedName("user_cpf_required") public boolean user_cpf_required;
    @SerializedName("user_international_id_required") public boolean user_international_id_required;
    @SerializedName("achievement_enabled") public boolean achievement_enabled;
    @SerializedName("achievement_certificate") public boolean achievement_certificate;
    @SerializedName("achievement_display_leaderboard") public boolean achievement_display_leaderboard;
    @SerializedName("donation_enabled") public boolean donation_enabled;
    @SerializedName("menu_customization") public boolean menu_customization;
    @SerializedName("subchannel_navigation") public boolean subchannel_navigation;
    @SerializedName("user_simultaneous_access") public boolean user_simultaneous_access;
    /**
     * Colours stay raw strings; nothing here parses or validates their format.
     */
    @SerializedName("color_header_bg") public String color_header_bg;
    @SerializedName("color_body_bg") public String color_body_bg;
    @SerializedName("color_primary_bg") public String color_primary_bg;
    @SerializedName("color_menu_bg") public String color_menu_bg;
    @SerializedName("color_header_font") public String color_header_font;
    @SerializedName("color_body_font") public String color_body_font;
    @SerializedName("color_primary_font") public String color_primary_font;
    @SerializedName("color_menu_font") public String color_menu_font;
    @SerializedName("signup_html_field") public String signup_html_field;

    /**
     * Linear search that returns the value of the first entry whose name equals key, so with
     * duplicate names the earliest entry wins. For example, entries ("a","1") and ("a","2") give
     * "1" for key "a". It returns null when the list is null, when no name matches, or when key is
     * null, since String.equals(null) is false. Every entry must have a non-null name, because
     * equals is called on it.
     */
    public String getEnvironmentVariableValue(String key)
    {
        if(environment_variables != null)
        {
            for(EnvironmentVariable environmentVariable : environment_variables)
            {
                if(environmentVariable.name.equals(key))
                {
                    return environmentVariable.value;
                }
            }
        }
        return null;
    }

    /**
     * Returns true as soon as one top-level item has available set; children are not inspected. An
     * empty list gives false. A null menu_items makes the for-each loop throw
     * NullPointerException.
     */
    public boolean haveAvailableMenuItems(){
        for(EitvMenuItem item : menu_items) {
            if(item.available){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when mobile_config exists, its version string is non-null and non-empty,
     * and versionCode is strictly below that string parsed as an int. For example, with "42", a
     * versionCode of 41 gives true, while 42 or 43 give false. Because && short-circuits,
     * Integer.parseInt runs only after the null and empty checks pass. A non-numeric string such
     * as "4.2" still reaches it and throws NumberFormatException.
     */
    public boolean isAppOutOfDate(int versionCode) {
        boolean out_of_date = false;
        if(mobile_config != null && mobile_config.android_mobile_version != null && !mobile_config.android_mobile_version.equals("") && versionCode < Integer.parseInt(mobile_config.android_mobile_version)){
            out_of_date = true;
        }
        return out_of_date;
    }

    /**
     * Mirror of isAppOutOfDate with the comparison reversed: true only when versionCode is
     * strictly above the parsed version, for example 43 against "42". An equal value makes both
     * methods return false, so for any one parsed version at most one of them is true. A missing,
     * null or empty version also gives false, and a non-numeric one throws NumberFormatException
     * from Integer.parseInt in the same way.
     */
    public boolean isAppOnAppStoreRevision(int versionCode) {
        boolean update_on_app_store = false;
        if(mobile_config != null && mobile_config.android_mobile_version != null && !mobile_config.android_mobile_version.equals("") && versionCode > Integer.parseInt(mobile_config.android_mobile_version)){
            update_on_app_store = true;
        }
        return update_on_app_store;
    }
}
