package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.util.LinkedList;

public class CommentReplies {
    @JsonName("children")
    public LinkedList<Comment.CommentInfo> children;
    @JsonName("comment")
    public Comment.CommentInfo commentInfo;
    @JsonName("pagination")
    public Pagination pagination;
}
