/*
 * Gson-mapped reply view: the parent comment, a page of its child comments, and the pagination for
 * those children.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

public class CommentReplies {
    @SerializedName("children")
    public LinkedList<Comment.CommentInfo> children;
    @SerializedName("comment")
    public Comment.CommentInfo commentInfo;
    @SerializedName("pagination")
    public Pagination pagination;
}
