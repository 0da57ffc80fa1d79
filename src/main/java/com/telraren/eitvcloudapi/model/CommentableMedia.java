/*
 * Base for media responses that carry a page of comments along with the user's rating, parental
 * permission and watch-later state. EventMedia and GeneralMedia extend it.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class CommentableMedia implements Serializable {
    @SerializedName("comments")
    public LinkedList<Comment.CommentInfo> comments;
    /**
     * The JSON "pagination" key maps to this differently named field.
     */
    @SerializedName("pagination")
    public Pagination comments_pagination;
    @SerializedName("rating")
    public String rating;
    @SerializedName("user_parental_permission")
    public boolean user_parental_permission;
    @SerializedName("watch_later")
    public boolean watch_later;

    public CommentableMedia() {
    }
}
