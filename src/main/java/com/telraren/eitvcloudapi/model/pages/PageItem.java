/*
 * Gson-mapped building block of a page. PageItem carries the item's type, position and text from
 * JSON. Its type-specific settings sit in the nested PageItemValues, which holds slider entries,
 * HTML text or carousel options. The two fields without a @SerializedName annotation are still
 * mapped by Gson under their own field names.
 */
package com.telraren.eitvcloudapi.model.pages;

import com.telraren.eitvcloudapi.model.PageMedia;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class PageItem implements Serializable{

    @SerializedName("id")
    public String id;

    @SerializedName("page_item_type")
    public String page_item_type;

    @SerializedName("position")
    public int position;

    @SerializedName("page_item_text")
    public String page_item_text;

    /**
     * Which PageItemValues fields are filled depends on the item's type; for example, a slider
     * item uses slider_type and slider_items, while carousel fields stay at their defaults.
     */
    @SerializedName("page_item_values")
    public PageItemValues page_item_values;

    @SerializedName("type")
    public String type;

    @SerializedName("collection")
    public String collection;

    /**
     * Starts false on a new object unless the JSON sets it, and is meant to be flipped once this
     * item's media have been fetched.
     */
    public boolean pageMediasAlreadyRequested;


    /**
     * Inner (non-static) class, so each instance is tied to an enclosing PageItem.
     */
    public class PageItemValues {

        @SerializedName("slider_type")
        public String slider_type;

        @SerializedName("slider_items")
        public LinkedList<SliderItem> slider_items;

        @SerializedName("html_text")
        public String html_text;

        @SerializedName("carousel_num_items")
        public int carousel_num_items;

        @SerializedName("carousel_display_text")
        public boolean carousel_display_text;

        @SerializedName("carousel_item_display_description")
        public boolean carousel_item_display_description;

        @SerializedName("carousel_collection_type")
        public String carousel_collection_type;

        @SerializedName("carousel_poster")
        public boolean carousel_poster;

        @SerializedName("carousel_custom_collection_type")
        public String carousel_custom_collection_type;

        @SerializedName("carousel_type")
        public String carousel_type;

        /**
         * Has no annotation, so Gson reads and writes it under the key "pageMedia".
         */
        public PageMedia pageMedia;

    }

}
