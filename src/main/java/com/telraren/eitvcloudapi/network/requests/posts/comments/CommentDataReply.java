package com.telraren.eitvcloudapi.network.requests.posts.comments;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a reply to a comment (comments.json): the parent comment and the text.
 */
public class CommentDataReply {

    @SerializedName("parent_id")
    public String parent_id;

    @SerializedName("content")
    public String content;

    public CommentDataReply(String replyId, String comment) {
        this.parent_id = replyId;
        this.content = comment;
    }
}
