/*
 * Commentable media response for one item, read as GeneralMediaInfo, plus the neighbouring media
 * and subchannels on both sides. Each neighbour is null when the JSON omits it.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeneralMedia extends CommentableMedia implements Serializable {
    @SerializedName("media")
    public GeneralMediaInfo info;
    @SerializedName("next_media")
    public GeneralMediaInfo next_media;
    @SerializedName("next_subchannel")
    public SubChannelInfo next_subchannel;
    @SerializedName("previous_media")
    public GeneralMediaInfo previous_media;
    @SerializedName("previous_subchannel")
    public SubChannelInfo previous_subchannel;

    public GeneralMedia() {
    }
}
