/*
 * Models one menu entry as Gson reads it. children holds entries of the same type, so a menu forms
 * a tree, and each entry also carries parent_id and position. Fields without @SerializedName
 * (thumb_id, mediaInfo, selected, count, userObj, following) sit beside the mapped ones. The
 * top-level url is reached through getUrl and setUrl, while MenuValues holds its own separate url
 * among its settings.
 */
package com.telraren.eitvcloudapi.model.instance;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.MultiLanguageText;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EitvMenuItem implements Serializable {
    @SerializedName("available") public boolean available;
    /**
     * Nested entries, each a full EitvMenuItem with its own children. This is null when the JSON
     * omits the key.
     */
    @SerializedName("children") public List<EitvMenuItem> children;
    @SerializedName("id") public String id;
    @SerializedName("menu_text") public MultiLanguageText menu_text;
    @SerializedName("menu_values") public MenuValues menu_values;
    @SerializedName("navigation_bar") public boolean navigation_bar;
    @SerializedName("navigation_bar_text") public MultiLanguageText navigation_bar_text;
    @SerializedName("parent_id") public java.lang.String parent_id;
    @SerializedName("position") public int position;
    @SerializedName("thumb") public String thumb;
    public int thumb_id;
    @SerializedName("thumb_menu_hide") public boolean thumb_menu_hide;
    @SerializedName("thumb_url") public java.lang.String thumb_url;
    @SerializedName("url") public String url;
    @SerializedName("new_tab") public boolean new_tab;
    @SerializedName("menu_type") public String menu_type;

    public GeneralMediaInfo mediaInfo;
    public boolean selected;
    public int count;
    public Object userObj;
    public boolean following;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * As a non-static inner class, each MenuValues instance holds a reference to an enclosing
     * EitvMenuItem, so Java serialization of one also writes out that item.
     */
    public class MenuValues implements Serializable {

        @SerializedName("url") public String url;
        @SerializedName("url_display_app") public String url_display_app;
        @SerializedName("url_display_app_android") public boolean url_display_app_android;
        @SerializedName("collection_type") public java.lang.String collection_type;
        @SerializedName("member_id") public java.lang.String member_id;
        @SerializedName("member_type") public java.lang.String member_type;
        @SerializedName("url_security_private") public java.lang.String url_security_private;
        @SerializedName("url_security_public") public java.lang.String url_security_public;
    }
}
