/*
 * Gson-mapped home screen content: channels, medias, quizzes and user groups, each in its own
 * list, with a single pagination block shared by the response.
 */
package com.telraren.eitvcloudapi.model;

import com.telraren.eitvcloudapi.model.quizzes.QuizzInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class Home implements Serializable {
    @SerializedName("channels")
    public LinkedList<ChannelInfo> channels;
    @SerializedName("medias")
    public LinkedList<GeneralMediaInfo> medias;
    @SerializedName("pagination")
    public Pagination pagination;
    @SerializedName("quizzes")
    public LinkedList<QuizzInfo> quizzes;
    /**
     * The JSON key "user_groups" maps to userGroups.
     */
    @SerializedName("user_groups")
    public LinkedList<UserGroupInfo> userGroups;
}
