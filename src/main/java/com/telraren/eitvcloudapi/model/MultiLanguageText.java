/*
 * Gson-mapped text held once per language key (de, pt, en, es); a language missing from the JSON
 * leaves its field null.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MultiLanguageText implements Serializable {

    @SerializedName("de")
    public String de;

    @SerializedName("pt")
    public String pt;

    @SerializedName("en")
    public String en;

    @SerializedName("es")
    public String es;

}
