package com.telraren.eitvcloudapi.model;

import json.JsonField;

import java.util.List;

public class VideoMediaInfoList extends DefaultMediaList {
    @JsonField("videos")
    private List<GeneralMediaInfo> mediaList;
    @JsonField("pagination")
    private Pagination pagination;

    @Override
    public List<GeneralMediaInfo> getMediaList() {
        return mediaList;
    }

    @Override
    public Pagination getPagination() {
        return pagination;
    }
}
