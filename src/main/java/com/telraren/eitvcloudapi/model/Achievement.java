/*
 * Gson-mapped achievement record with its points, type, properties and certificate flag. It is
 * Serializable, so it can be stored or passed whole.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Achievement implements Serializable {
    /**
     * This field has no annotation, so Gson matches the JSON key "blocked" by the field name.
     */
    public boolean blocked;
    @SerializedName("description")
    public String description;
    @SerializedName("html_description")
    public String html_description;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("points")
    public int points;
    @SerializedName("properties")
    public List<Property> properties;
    @SerializedName("type")
    public String type;
    @SerializedName("certificate")
    public boolean certificate;
}
