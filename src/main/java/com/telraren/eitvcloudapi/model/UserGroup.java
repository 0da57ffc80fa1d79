/*
 * Gson-mapped user group page holding the group's info, a list of its channels and pagination
 * state for that list.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserGroup implements Serializable {

    @SerializedName("channels")
    public List<ChannelInfo> channelsInfo;

    @SerializedName("user_group")
    public UserGroupInfo userGroupInfo;

    @SerializedName("pagination")
    public Pagination pagination;

}
