/*
 * Pairs a value with a custom field id; each field serializes under its matching snake_case key.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PropertiesAttributes {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("value")
    public String value;

    @Expose
    @SerializedName("custom_field_id")
    public String custom_field_id;
}
