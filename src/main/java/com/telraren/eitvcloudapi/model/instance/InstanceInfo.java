package com.telraren.eitvcloudapi.model.instance;

import com.telraren.eitvcloudapi.model.quizzes.QuizzInfo;

import ed.JsonName;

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

	@JsonName("apple_login") public boolean apple_login;
	@JsonName("app_download") public boolean app_download;
    @JsonName("app_publishing_android") public boolean app_publishing_android;
    @JsonName("app_download_limit") public int app_download_limit;
    @JsonName("app_download_expiration") public int app_download_expiration;
    @JsonName("app_download_resolution") public String app_download_resolution;
	@JsonName("app_navigation_bar") public boolean app_navigation_bar;
    @JsonName("app_navigation_bar_position") public String app_navigation_bar_position;
	@JsonName("app_login_code") public boolean app_login_code;
	@JsonName("app_login_screen") public boolean app_login_screen;
	@JsonName("app_subscription_subscribe") public boolean app_subscription_subscribe;
	@JsonName("app_search") public boolean app_search;
    @JsonName("app_display_title") public boolean app_display_title;
    @JsonName("app_display_views") public boolean app_display_views;
    @JsonName("app_display_created_at") public boolean app_display_created_at;
    @JsonName("app_display_duration") public boolean app_display_duration;
    @JsonName("app_display_rating") public boolean app_display_rating;
    @JsonName("app_display_comments") public boolean app_display_comments;
    @JsonName("app_display_progress") public boolean app_display_progress;
    @JsonName("app_display_watch_later") public boolean app_display_watch_later;
    @JsonName("app_poster_title") public boolean app_poster_title;
    @JsonName("app_poster_views") public boolean app_poster_views;
    @JsonName("app_poster_created_at") public boolean app_poster_created_at;
    @JsonName("app_poster_duration") public boolean app_poster_duration;
    @JsonName("app_poster_rating") public boolean app_poster_rating;
    @JsonName("app_poster_comments") public boolean app_poster_comments;
    @JsonName("app_poster_progress") public boolean app_poster_progress;
    @JsonName("app_search_category") public boolean app_search_category;
    @JsonName("app_search_channel") public boolean app_search_channel;
	@JsonName("google_login") public boolean google_login;
    @JsonName("gram_id_login") public boolean gram_id_login;
    @JsonName("gram_id_login_url") public String gram_id_login_url;
    @JsonName("ponte_id_login") public boolean ponte_id_login;
    @JsonName("ponte_id_login_url") public String ponte_id_login_url;
	@JsonName("facebook_login") public boolean facebook_login;
	@JsonName("ga_tracking_id") public String ga_tracking_id;
	@JsonName("domain") public String domain;
	@JsonName("login_username_title") public String login_username_title;
	@JsonName("login_password_title") public String login_password_title;
	@JsonName("signin_html_field") public String signin_html_field;
	@JsonName("system_title") public String system_title;
	@JsonName("terms_of_service") public String terms_of_service;
	@JsonName("privacy_policy") public String privacy_policy;
	@JsonName("cached_guide_url") public String cached_guide_url;
	@JsonName("language") public String language;
	@JsonName("environment_variables") public LinkedList<EnvironmentVariable> environment_variables;
	@JsonName("mobile_config") public MobileConfig mobile_config;
	@JsonName("menu_items") public LinkedList<EitvMenuItem> menu_items;
	@JsonName("home") public TypeInfo homeInfo;
	@JsonName("channel") public TypeInfo channelInfo;
	@JsonName("playlist") public TypeInfo playlistInfo;
	@JsonName("audio") public TypeInfo audioInfo;
	@JsonName("video") public TypeInfo videoInfo;
	@JsonName("embed") public TypeInfo embedInfo;
	@JsonName("tvod") public TypeInfo tvodInfo;
	@JsonName("archive") public TypeInfo archiveInfo;
    @JsonName("event") public TypeInfo eventInfo;
	@JsonName("page") public TypeInfo pageInfo;
    @JsonName("code") public TypeInfo codeInfo;
	@JsonName("guide") public TypeInfo guideInfo;
	@JsonName("quiz") public TypeInfo quizInfo;
	@JsonName("category") public TypeInfo categoryInfo;
	@JsonName("achievement") public TypeInfo achievementInfo;
	@JsonName("leaderboard") public TypeInfo leaderboardInfo;
	@JsonName("community") public TypeInfo communityInfo;
	@JsonName("user_group") public TypeInfo userGroupInfo;
	@JsonName("donation") public TypeInfo donationInfo;
	@JsonName("subchannel") public TypeInfo subchannelInfo;
    @JsonName("tvod_enabled") public boolean tvod_enabled;
    @JsonName("unified_media") public boolean unified_media;
    @JsonName("chromecast_enabled") public boolean chromecast_enabled;
    @JsonName("chromecast_application_id") public String chromecast_app_id;
    @JsonName("chromecast_test_application_id") public String chromecast_test_app_id;
    @JsonName("time_zone_utc_offset") public int time_zone_utc_offset;
    @JsonName("parental_rating_display_position") public String parental_rating_display_position;
    @JsonName("player_watermark") public boolean player_watermark;
    @JsonName("player_watermark_show") public int player_watermark_show;
    @JsonName("player_watermark_hide") public int player_watermark_hide;
    @JsonName("player_date") public boolean player_date;
    @JsonName("player_views") public boolean player_views;
    @JsonName("player_progress") public boolean player_progress;
    @JsonName("comment_moderation") public boolean comment_moderation;
    @JsonName("subscription_type") public String subscription_type;
    @JsonName("subscription_multiple") public boolean subscription_multiple;
    @JsonName("subscription_enabled") public boolean subscription_enabled;
    @JsonName("subscription_public_key") public String subscription_public_key;
    @JsonName("subscription_currency_symbol") public String subscription_currency_symbol;
    @JsonName("subscription_terms_of_service") public String subscription_terms_of_service;
    @JsonName("subscription_cancellation_quiz") public QuizzInfo cancellation_quiz;
    @JsonName("user_create_public") public boolean user_create_public;
    @JsonName("user_profiles") public boolean user_profiles;
    @JsonName("user_cpf_required") public boolean user_cpf_required;
    @JsonName("user_international_id_required") public boolean user_international_id_required;
    @JsonName("achievement_enabled") public boolean achievement_enabled;
    @JsonName("achievement_certificate") public boolean achievement_certificate;
    @JsonName("achievement_display_leaderboard") public boolean achievement_display_leaderboard;
    @JsonName("donation_enabled") public boolean donation_enabled;
    @JsonName("menu_customization") public boolean menu_customization;
    @JsonName("subchannel_navigation") public boolean subchannel_navigation;
    @JsonName("user_simultaneous_access") public boolean user_simultaneous_access;
    @JsonName("color_header_bg") public String color_header_bg;
    @JsonName("color_body_bg") public String color_body_bg;
    @JsonName("color_primary_bg") public String color_primary_bg;
    @JsonName("color_menu_bg") public String color_menu_bg;
    @JsonName("color_header_font") public String color_header_font;
    @JsonName("color_body_font") public String color_body_font;
    @JsonName("color_primary_font") public String color_primary_font;
    @JsonName("color_menu_font") public String color_menu_font;
    @JsonName("signup_html_field") public String signup_html_field;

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

    public boolean haveAvailableMenuItems(){
        for(EitvMenuItem item : menu_items) {
            if(item.available){
                return true;
            }
        }
        return false;
    }

    public boolean isAppOutOfDate(int versionCode) {
        boolean out_of_date = false;
        if(mobile_config != null && mobile_config.android_mobile_version != null && !mobile_config.android_mobile_version.equals("") && versionCode < Integer.parseInt(mobile_config.android_mobile_version)){
            out_of_date = true;
        }
        return out_of_date;
    }

    public boolean isAppOnAppStoreRevision(int versionCode) {
        boolean update_on_app_store = false;
        if(mobile_config != null && mobile_config.android_mobile_version != null && !mobile_config.android_mobile_version.equals("") && versionCode > Integer.parseInt(mobile_config.android_mobile_version)){
            update_on_app_store = true;
        }
        return update_on_app_store;
    }
}
