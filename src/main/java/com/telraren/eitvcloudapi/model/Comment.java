package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;

public class Comment implements Serializable {
    @JsonName("comment")
    public CommentInfo info;

    public Comment() {
    }

    public class CommentInfo implements Serializable {
        @JsonName("content")
        public String content;
        @JsonName("date")
        public String date;
        @JsonName("deslikes")
        public int deslikes;
        @JsonName("id")
        public String id;
        @JsonName("likes")
        public int likes;
        @JsonName("num_children")
        public int num_children;
        @JsonName("rating")
        public String rating;
        @JsonName("status")
        public String status;
        @JsonName("time_ago_in_words")
        public String time_ago_in_words;
        @JsonName("user_id")
        public String user_id;
        @JsonName("user_name")
        public String user_name;
        @JsonName("user_thumb_url")
        public String user_thum_url;

        public CommentInfo() {
        }
    }
}
