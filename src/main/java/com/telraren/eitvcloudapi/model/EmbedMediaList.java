package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.util.List;

public class EmbedMediaList extends DefaultMediaList {
    @JsonName("embeds")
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
