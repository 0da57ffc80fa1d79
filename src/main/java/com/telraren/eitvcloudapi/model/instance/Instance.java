/*
 * Wraps the instance_info JSON object in a single InstanceInfo field.
 */
package com.telraren.eitvcloudapi.model.instance;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Instance implements Serializable
{
    @SerializedName("instance_info") public InstanceInfo instanceInfo;
}
