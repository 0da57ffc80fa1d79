/*
 * Gson-mapped channel page: the channel's info block and its medias, quizzes and subchannels, plus
 * the user's subscription, restriction and parental permission flags.
 */
package com.telraren.eitvcloudapi.model;

import com.telraren.eitvcloudapi.model.quizzes.QuizzInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class Channel implements Serializable {
    @SerializedName("channel")
    public ChannelInfo channelInfo;
    @SerializedName("medias")
    public LinkedList<GeneralMediaInfo> medias;
    @SerializedName("pagination")
    public Pagination pagination;
    /**
     * Quizzes are paged separately from medias, which use the pagination field.
     */
    @SerializedName("quiz_pagination")
    public Pagination quiz_pagination;
    @SerializedName("quizzes")
    public LinkedList<QuizzInfo> quizzes;
    @SerializedName("restricted")
    public boolean restricted;
    @SerializedName("subchannels")
    public LinkedList<SubChannelInfo> subchannels;
    @SerializedName("subscribed")
    public boolean subscribed;
    @SerializedName("user_parental_permission")
    public boolean user_parental_permission;

    public Channel() {
    }
}
