package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.util.List;

public class AudioMediaInfoList extends DefaultMediaList {
    @JsonName("audios")
    private List<GeneralMediaInfo> mediaList;
    @JsonName("pagination")
    private Pagination pagination;

    @Override
    public List<GeneralMediaInfo> getMediaList() {
        return this.mediaList;
    }

    @Override
    public Pagination getPagination() {
        return this.pagination;
    }
}
