package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;
import java.util.List;

public class Achievement implements Serializable {
    public boolean blocked;
    @JsonName("description")
    public String description;
    @JsonName("html_description")
    public String html_description;
    @JsonName("id")
    public String id;
    @JsonName("name")
    public String name;
    @JsonName("points")
    public int points;
    @JsonName("properties")
    public List<Property> properties;
    @JsonName("type")
    public String type;
    @JsonName("certificate")
    public boolean certificate;
}
