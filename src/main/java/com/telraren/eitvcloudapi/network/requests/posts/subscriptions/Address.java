/*
 * Gson block of eight address strings, each sent under its SerializedName key. Fields start null
 * and are assigned directly, with no format checks.
 */
package com.telraren.eitvcloudapi.network.requests.posts.subscriptions;

import com.google.gson.annotations.SerializedName;

/**
 * The payer's address of a subscription payment.
 */
public class Address {

    @SerializedName("street")
    public String street;

    @SerializedName("number")
    public String number;

    @SerializedName("complement")
    public String complement;

    @SerializedName("district")
    public String district;

    @SerializedName("zip_code")
    public String zip_code;

    @SerializedName("city")
    public String city;

    @SerializedName("state")
    public String state;

    @SerializedName("country")
    public String country;
}
