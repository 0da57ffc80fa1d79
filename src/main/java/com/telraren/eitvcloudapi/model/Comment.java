/*
 * Gson-mapped wrapper for one comment: the JSON "comment" object fills CommentInfo, which the
 * reply and comment list models also use directly.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {
    @SerializedName("comment")
    public CommentInfo info;

    public Comment() {
    }

    /**
     * This is a non-static inner class, so Java code that constructs one needs an enclosing
     * Comment instance.
     */
    public class CommentInfo implements Serializable {
        @SerializedName("content")
        public String content;
        @SerializedName("date")
        public String date;
        /**
         * The spelling matches the JSON key, and the annotation must keep that exact key for Gson
         * to fill the field.
         */
        @SerializedName("deslikes")
        public int deslikes;
        @SerializedName("id")
        public String id;
        @SerializedName("likes")
        public int likes;
        @SerializedName("num_children")
        public int num_children;
        @SerializedName("rating")
        public String rating;
        @SerializedName("status")
        public String status;
        @SerializedName("time_ago_in_words")
        public String time_ago_in_words;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("user_name")
        public String user_name;
        /**
         * The field name differs from the key. The annotation, not the field name, decides what
         * Gson reads.
         */
        @SerializedName("user_thumb_url")
        public String user_thum_url;

        public CommentInfo() {
        }
    }
}
