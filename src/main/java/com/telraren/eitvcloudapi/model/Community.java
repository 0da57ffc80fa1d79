package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;

public class Community implements Serializable {
    @JsonName("communities")
    public CommunityInfo communityInfo;
    @JsonName("pagination")
    public Pagination pagination;
}
