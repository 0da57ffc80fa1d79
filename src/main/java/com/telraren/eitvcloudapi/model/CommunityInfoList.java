package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.util.List;

public class CommunityInfoList {
    @JsonName("communities")
    public List<CommunityInfo> list;
    @JsonName("pagination")
    public Pagination pagination;
}
