/*
 * Gson-mapped pair of strings under the keys "rental" and "purchase".
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TvOdType implements Serializable {

    @SerializedName("rental")
    public String rental;

    @SerializedName("purchase")
    public String purchase;

}
