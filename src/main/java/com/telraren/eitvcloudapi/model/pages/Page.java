/*
 * Gson-mapped page entry: the JSON keys "page", "position" and "media" fill the public fields, and
 * the two static strings name the page types.
 */
package com.telraren.eitvcloudapi.model.pages;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Page implements Serializable {
    @SerializedName("page")
    public String page;

    @SerializedName("position")
    public int position;

    @SerializedName("media")
    public GeneralMediaInfo media;


    // page Types
    public static String TYPE_HTML = "html";
    public static String TYPE_COMPONENTS = "page_item";


}
