package com.telraren.eitvcloudapi.model;

import com.telraren.eitvcloudapi.model.quizzes.QuizzInfo;

import json.JsonName;

import java.io.Serializable;
import java.util.LinkedList;

public class Home implements Serializable {
    @JsonName("channels")
    public LinkedList<ChannelInfo> channels;
    @JsonName("medias")
    public LinkedList<GeneralMediaInfo> medias;
    @JsonName("pagination")
    public Pagination pagination;
    @JsonName("quizzes")
    public LinkedList<QuizzInfo> quizzes;
    @JsonName("user_groups")
    public LinkedList<UserGroupInfo> userGroups;
}
