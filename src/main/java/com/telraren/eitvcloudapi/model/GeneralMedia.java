package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;

public class GeneralMedia extends CommentableMedia implements Serializable {
    @JsonName("media")
    public GeneralMediaInfo info;
    @JsonName("next_media")
    public GeneralMediaInfo next_media;
    @JsonName("next_subchannel")
    public SubChannelInfo next_subchannel;
    @JsonName("previous_media")
    public GeneralMediaInfo previous_media;
    @JsonName("previous_subchannel")
    public SubChannelInfo previous_subchannel;

    public GeneralMedia() {
    }
}
