/*
 * A name/value pair from environment_variables, looked up by name in InstanceInfo.
 */
package com.telraren.eitvcloudapi.model.instance;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnvironmentVariable implements Serializable
{
	@SerializedName("name") public String name;
	@SerializedName("value") public String value;
}
