package com.telraren.eitvcloudapi.model.instance;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.MultiLanguageText;

import ed.JsonName;

import java.io.Serializable;
import java.util.List;

public class EitvMenuItem implements Serializable {
    @JsonName("available") public boolean available;
    @JsonName("children") public List<EitvMenuItem> children;
    @JsonName("id") public String id;
    @JsonName("menu_text") public MultiLanguageText menu_text;
    @JsonName("menu_values") public MenuValues menu_values;
    @JsonName("navigation_bar") public boolean navigation_bar;
    @JsonName("navigation_bar_text") public MultiLanguageText navigation_bar_text;
    @JsonName("parent_id") public java.lang.String parent_id;
    @JsonName("position") public int position;
    @JsonName("thumb") public String thumb;
    public int thumb_id;
    @JsonName("thumb_menu_hide") public boolean thumb_menu_hide;
    @JsonName("thumb_url") public java.lang.String thumb_url;
    @JsonName("url") public String url;
    @JsonName("new_tab") public boolean new_tab;
    @JsonName("menu_type") public String menu_type;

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

    public class MenuValues implements Serializable {

        @JsonName("url") public String url;
        @JsonName("url_display_app") public String url_display_app;
        @JsonName("url_display_app_android") public boolean url_display_app_android;
        @JsonName("collection_type") public java.lang.String collection_type;
        @JsonName("member_id") public java.lang.String member_id;
        @JsonName("member_type") public java.lang.String member_type;
        @JsonName("url_security_private") public java.lang.String url_security_private;
        @JsonName("url_security_public") public java.lang.String url_security_public;
    }
}
