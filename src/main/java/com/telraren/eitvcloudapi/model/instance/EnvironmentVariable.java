package com.telraren.eitvcloudapi.model.instance;

import ed.JsonName;

import java.io.Serializable;

public class EnvironmentVariable implements Serializable
{
	@JsonName("name") public String name;
	@JsonName("value") public String value;
}
