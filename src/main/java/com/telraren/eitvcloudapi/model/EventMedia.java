package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;

public class EventMedia extends CommentableMedia implements Serializable {
    @JsonName("media")
    public GeneralMediaInfo media;

    public EventMedia() {
    }
}
