package com.telraren.eitvcloudapi.model;

import com.telraren.eitvcloudapi.model.quizzes.QuizzInfo;

import json.JsonName;

import java.io.Serializable;
import java.util.LinkedList;

public class Channel implements Serializable {
    @JsonName("channel")
    public ChannelInfo channelInfo;
    @JsonName("medias")
    public LinkedList<GeneralMediaInfo> medias;
    @JsonName("pagination")
    public Pagination pagination;
    @JsonName("quiz_pagination")
    public Pagination quiz_pagination;
    @JsonName("quizzes")
    public LinkedList<QuizzInfo> quizzes;
    @JsonName("restricted")
    public boolean restricted;
    @JsonName("subchannels")
    public LinkedList<SubChannelInfo> subchannels;
    @JsonName("subscribed")
    public boolean subscribed;
    @JsonName("user_parental_permission")
    public boolean user_parental_permission;

    public Channel() {
    }
}
