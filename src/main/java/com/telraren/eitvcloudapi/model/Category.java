/*
 * Gson-mapped category page: its info block, the "medias" array and pagination, with the media and
 * pagination exposed through the DefaultMediaList getters. CategoryInfo is also reused on its own
 * by CategoryInfoList.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Category extends DefaultMediaList {
    @SerializedName("category")
    public CategoryInfo categoryInfo;
    @SerializedName("medias")
    public LinkedList<GeneralMediaInfo> medias;
    @SerializedName("pagination")
    public Pagination pagination;

    @Override
    public List<GeneralMediaInfo> getMediaList() {
        return this.medias;
    }

    @Override
    public Pagination getPagination() {
        return this.pagination;
    }

    public Category() {
    }

    /**
     * This is a non-static inner class, so Java code that constructs one needs an enclosing
     * Category instance.
     */
    public class CategoryInfo implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        /**
         * thumb and thumb_url are separate JSON keys, and both are kept.
         */
        @SerializedName("thumb")
        public String thumb;
        @SerializedName("thumb_url")
        public String thumb_url;

        public CategoryInfo() {
        }
    }
}
