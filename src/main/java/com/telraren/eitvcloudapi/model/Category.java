package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Category extends DefaultMediaList {
    @JsonName("category")
    public CategoryInfo categoryInfo;
    @JsonName("medias")
    public LinkedList<GeneralMediaInfo> medias;
    @JsonName("pagination")
    public Pagination pagination;

    @Override
    public List<GeneralMediaInfo> getMediaList() {
        return this.medias;
    }

    @Override
    public Pagination getPagination() {
        return this.pagination;
    }

    public Category() {
    }

    public class CategoryInfo implements Serializable {
        @JsonName("id")
        public String id;
        @JsonName("name")
        public String name;
        @JsonName("thumb")
        public String thumb;
        @JsonName("thumb_url")
        public String thumb_url;

        public CategoryInfo() {
        }
    }
}
