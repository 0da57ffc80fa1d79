/*
 * Holds the android_mobile_version string that InstanceInfo parses as an integer build number.
 */
package com.telraren.eitvcloudapi.model.instance;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MobileConfig implements Serializable
{
	@SerializedName("android_mobile_version") public String android_mobile_version;
}
