package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.util.List;

public class ChannelInfoList {
    @JsonName("channels")
    public List<ChannelInfo> list;
    @JsonName("pagination")
    public Pagination pagination;
}
