/*
 * Holds the card fields that Gson turns into the data object of a payment token request, each a
 * string under its snake_case JSON name.
 */
package com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The card of an Iugu payment token request (its "data" object).
 */
public class IuguCardData {

    @Expose
    @SerializedName("number")
    public String number;

    @Expose
    @SerializedName("verification_value")
    public String verification_value;

    @Expose
    @SerializedName("month")
    public String month;

    @Expose
    @SerializedName("year")
    public String year;

    @Expose
    @SerializedName("first_name")
    public String first_name;

    @Expose
    @SerializedName("last_name")
    public String last_name;
}
