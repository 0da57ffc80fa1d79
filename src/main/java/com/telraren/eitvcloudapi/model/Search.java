/*
 * Gson-mapped search result holding media and channels as two GeneralMediaInfo lists.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

public class Search {

    @SerializedName("medias")
    public LinkedList<GeneralMediaInfo> medias;

    @SerializedName("channels")
    public LinkedList<GeneralMediaInfo> channels;

    /**
     * Each result list pages on its own, so both lists get separate pagination state.
     */
    @SerializedName("pagination")
    public Pagination pagination;

    @SerializedName("channel_pagination")
    public Pagination channel_pagination;

}
