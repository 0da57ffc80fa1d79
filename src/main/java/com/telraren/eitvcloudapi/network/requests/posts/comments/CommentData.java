/*
 * Gson body carrying one string under "content"; the constructor's comment argument fills it.
 */
package com.telraren.eitvcloudapi.network.requests.posts.comments;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a new comment (comments.json).
 */
public class CommentData {

    @SerializedName("content")
    public String content;

    public CommentData(String comment) {
        this.content = comment;
    }
}
