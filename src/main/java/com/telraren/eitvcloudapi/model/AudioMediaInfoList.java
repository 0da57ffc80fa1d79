/*
 * Adapts the JSON "audios" array and its pagination to the DefaultMediaList getters, so audio
 * results can be handled like other media lists.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AudioMediaInfoList extends DefaultMediaList {
    @SerializedName("audios")
    private List<GeneralMediaInfo> mediaList;
    @SerializedName("pagination")
    private Pagination pagination;

    @Override
    public List<GeneralMediaInfo> getMediaList() {
        return this.mediaList;
    }

    @Override
    public Pagination getPagination() {
        return this.pagination;
    }
}
