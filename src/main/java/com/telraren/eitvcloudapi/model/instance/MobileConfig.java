package com.telraren.eitvcloudapi.model.instance;

import ed.JsonName;

import java.io.Serializable;

public class MobileConfig implements Serializable
{
	@JsonName("android_mobile_version") public String android_mobile_version;
}
