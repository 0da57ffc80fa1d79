/*
 * Gson-mapped identity of a subchannel (type, name, id, collection) and its custom properties.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubChannelInfo implements Serializable {

    @SerializedName("type")
    public String type;

    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public String id;

    @SerializedName("collection")
    public String collection;

    /**
     * Package-private, so code outside this package cannot read these properties through this
     * class.
     */
    @SerializedName("properties")
    List<Property> properties;

}
