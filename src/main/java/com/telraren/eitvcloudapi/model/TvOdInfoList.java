/*
 * Gson-mapped page of TvOdInfo entries in a LinkedList, with pagination state.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class TvOdInfoList implements Serializable {

    @SerializedName("tvods")
    public LinkedList<TvOdInfo> tvods;

    @SerializedName("pagination")
    public Pagination pagination;

}
