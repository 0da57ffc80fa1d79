/*
 * Per-content-type settings: the JSON status flag becomes the enabled field, alongside a title and
 * its singular form.
 */
package com.telraren.eitvcloudapi.model.instance;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TypeInfo implements Serializable
{
	@SerializedName("status") public boolean enabled;
	@SerializedName("title") public String title;
	@SerializedName("title_singular") public String titleSingular;
}
