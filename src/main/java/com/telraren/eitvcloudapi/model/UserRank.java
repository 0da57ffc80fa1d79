/*
 * Serializable Gson model for one ranking entry: a name, its points, its position in the ranking
 * and a thumbnail URL.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserRank implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("points")
    public int points;
    @SerializedName("position")
    public int position;
    @SerializedName("thumb_url")
    public String thumb_url;
}
