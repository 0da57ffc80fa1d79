/*
 * Gson model for one page of user groups, read from "user_groups", with its pagination data.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserGroupInfoList {
    @SerializedName("user_groups") public List<UserGroupInfo> userGroupList;
    @SerializedName("pagination") public Pagination pagination;
}
