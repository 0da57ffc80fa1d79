/*
 * Gson holder for the "subtitles" array; the list stays null when the key is missing.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubtitleList {
    @SerializedName("subtitles")
    public List<Subtitle> subtitles;
}
