/*
 * Gson-mapped description of an app, holding its name, icon URL, collection, type and domain as
 * strings that stay null when a key is absent.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstanceInfoAppMembers implements Serializable {

    @SerializedName("app_name")
    public String app_name;

    @SerializedName("app_icon_url")
    public String app_icon_url;

    @SerializedName("collection")
    public String collection;

    @SerializedName("type")
    public String type;

    @SerializedName("domain")
    public String domain;

}
