package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;
import java.util.LinkedList;

public class AppMembers implements Serializable {
    @JsonName("instances")
    public LinkedList<InstanceInfoAppMembers> instances;
    @JsonName("pagination")
    public Pagination pagination;
}
