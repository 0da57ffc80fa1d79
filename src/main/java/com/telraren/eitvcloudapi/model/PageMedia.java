/*
 * Gson-mapped page of media entries in a LinkedList, with pagination state and the page identifier
 * as a string.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class PageMedia implements Serializable {

    @SerializedName("medias")
    public LinkedList<GeneralMediaInfo> medias;

    @SerializedName("pagination")
    public Pagination pagination;

    @SerializedName("page")
    public String page;

}
