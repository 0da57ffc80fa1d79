/*
 * Gson model for one option of a multi-value custom field: its English, Spanish and Portuguese
 * texts and a parent value.
 */
package com.telraren.eitvcloudapi.model.customfields;

import com.google.gson.annotations.SerializedName;

public class MultiValueCustomField {

    @SerializedName("en")
    public String en;

    @SerializedName("es")
    public String es;

    @SerializedName("pt")
    public String pt;

    @SerializedName("parent_value")
    public String parent_value;
}
