package com.telraren.eitvcloudapi.model.instance;

import ed.JsonName;

import java.io.Serializable;

public class TypeInfo implements Serializable
{
	@JsonName("status") public boolean enabled;
	@JsonName("title") public String title;
	@JsonName("title_singular") public String titleSingular;
}
