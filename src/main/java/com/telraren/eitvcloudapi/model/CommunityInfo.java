package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;

public class CommunityInfo implements Serializable {
    @JsonName("collection")
    public String collection;
    @JsonName("description")
    public String description;
    @JsonName("id")
    public String id;
    @JsonName("members_text")
    public String members_text;
    @JsonName("name")
    public String name;
    @JsonName("thumb_url")
    public String thumb_url;
    @JsonName("type")
    public String type;
}
