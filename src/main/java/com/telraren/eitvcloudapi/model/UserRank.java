package com.telraren.eitvcloudapi.model;

import json.JsonField;

import java.io.Serializable;

public class UserRank implements Serializable {
    @JsonField("name")
    public String name;
    @JsonField("points")
    public int points;
    @JsonField("position")
    public int position;
    @JsonField("thumb_url")
    public String thumb_url;
}
