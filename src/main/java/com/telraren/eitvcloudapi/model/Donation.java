package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;

public class Donation implements Serializable {
    @JsonName("donatable_id")
    public String donatable_id;
    @JsonName("donatable_type")
    public String donatable_type;
    @JsonName("id")
    public String id;
    @JsonName("name")
    public String name;
    @JsonName("payment_method")
    public String payment_method;
    @JsonName("status")
    public String status;
    @JsonName("value")
    public int value;
}
