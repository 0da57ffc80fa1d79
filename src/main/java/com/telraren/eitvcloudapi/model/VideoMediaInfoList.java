/*
 * Gson model for one page of videos, read from the "videos" and "pagination" keys and exposed
 * through the DefaultMediaList accessors it overrides.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoMediaInfoList extends DefaultMediaList {
    @SerializedName("videos")
    private List<GeneralMediaInfo> mediaList;
    @SerializedName("pagination")
    private Pagination pagination;

    @Override
    public List<GeneralMediaInfo> getMediaList() {
        return mediaList;
    }

    @Override
    public Pagination getPagination() {
        return pagination;
    }
}
