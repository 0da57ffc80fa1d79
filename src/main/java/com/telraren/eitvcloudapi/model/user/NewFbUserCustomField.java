/*
 * Gson-mapped body holding a user's data and custom fields under the keys "user" and
 * "custom_fields".
 */
package com.telraren.eitvcloudapi.model.user;

import com.telraren.eitvcloudapi.model.customfields.CustomField;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewFbUserCustomField {

    @SerializedName("user")
    public UserInfo NewFacebookUser;

    @SerializedName("custom_fields")
    public List<CustomField> custom_fields;

}
