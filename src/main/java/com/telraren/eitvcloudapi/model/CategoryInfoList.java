package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.util.List;

public class CategoryInfoList {
    @JsonName("categories")
    public List<Category.CategoryInfo> list;
}
