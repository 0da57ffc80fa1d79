package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.util.List;

public class GuideCached {
    @JsonName("channels")
    public List<ChannelGuideCached> list;
}
