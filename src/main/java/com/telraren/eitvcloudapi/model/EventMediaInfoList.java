/*
 * Adapts the JSON "events" array and its pagination to the DefaultMediaList getters. It also keeps
 * "next_events" as a second list, which is reachable only through getNextEvents.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class EventMediaInfoList extends DefaultMediaList implements Serializable {
    @SerializedName("events")
    private LinkedList<GeneralMediaInfo> mediaList;
    @SerializedName("next_events")
    private LinkedList<GeneralMediaInfo> next_events;
    @SerializedName("pagination")
    private Pagination pagination;

    @Override
    public List<GeneralMediaInfo> getMediaList() {
        return this.mediaList;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this object.
     * The result is null when the JSON omits the key.
     */
    public LinkedList<GeneralMediaInfo> getNextEvents() {
        return this.next_events;
    }

    @Override
    public Pagination getPagination() {
        return this.pagination;
    }
}
