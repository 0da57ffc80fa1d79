/*
 * Gson-mapped flags telling whether a social network login already has a user and custom fields.
 */
package com.telraren.eitvcloudapi.model.user;

import com.google.gson.annotations.SerializedName;

public class SocialNetworkUser {

    @SerializedName("user")
    public boolean is_user;

    @SerializedName("custom_fields")
    public boolean have_custom_fields;


}
