/*
 * Commentable media response whose "media" object is read as GeneralMediaInfo.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventMedia extends CommentableMedia implements Serializable {
    @SerializedName("media")
    public GeneralMediaInfo media;

    public EventMedia() {
    }
}
