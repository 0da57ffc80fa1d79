/*
 * Gson-mapped "categories" array of category info blocks, with no pagination.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryInfoList {
    @SerializedName("categories")
    public List<Category.CategoryInfo> list;
}
