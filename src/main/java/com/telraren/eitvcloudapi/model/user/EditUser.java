/*
 * Gson-mapped request body for editing a user, pairing the user's data with its custom fields.
 */
package com.telraren.eitvcloudapi.model.user;

import com.telraren.eitvcloudapi.model.customfields.CustomField;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EditUser implements Serializable {

    @SerializedName("user")
    public UserInfo userInfo;

    @SerializedName("custom_fields")
    public List<CustomField> custom_fields;


    /**
     * Keeps the given references as they are, so later changes to the passed list show up here.
     */
    public EditUser(UserInfo user, List<CustomField> custom_fields) {
        userInfo = user;
        this.custom_fields = custom_fields;
    }
}
