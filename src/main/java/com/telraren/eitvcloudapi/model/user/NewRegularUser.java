/*
 * Gson-mapped body for creating a regular user, holding its data and custom fields under "user"
 * and "custom_fields".
 */
package com.telraren.eitvcloudapi.model.user;

import com.telraren.eitvcloudapi.model.customfields.CustomField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewRegularUser implements Serializable {

    @SerializedName("user")
    public UserInfo NewUserInfo;

    @SerializedName("custom_fields")
    public List<CustomField> custom_fields;

}
