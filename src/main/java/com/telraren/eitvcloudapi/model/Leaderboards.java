/*
 * Gson-mapped page of user rankings with the pagination state needed to request further pages.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Leaderboards implements Serializable {

    @SerializedName("pagination")
    public Pagination pagination;

    @SerializedName("user_ranks")
    public List<UserRank> user_ranks;

}
