package com.telraren.eitvcloudapi.network.requests.posts.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a live chat message (events/{id}/chats).
 */
public class ChatData {

    @SerializedName("message")
    public String message;

    public ChatData(String message) {
        this.message = message;
    }
}
