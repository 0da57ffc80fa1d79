/*
 * Gson-mapped value of a custom field: its own id, the string value, and the custom field it
 * belongs to.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Property implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("value")
    public String value;

    @SerializedName("custom_field_id")
    public String custom_field_id;

}
