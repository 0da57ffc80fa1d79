package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;
import java.util.LinkedList;

public class CommentableMedia implements Serializable {
    @JsonName("comments")
    public LinkedList<Comment.CommentInfo> comments;
    @JsonName("pagination")
    public Pagination comments_pagination;
    @JsonName("rating")
    public String rating;
    @JsonName("user_parental_permission")
    public boolean user_parental_permission;
    @JsonName("watch_later")
    public boolean watch_later;

    public CommentableMedia() {
    }
}
