/*
 * Gson-mapped donation record. It names what was donated to by id and type, along with the payment
 * method and status.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Donation implements Serializable {
    @SerializedName("donatable_id")
    public String donatable_id;
    @SerializedName("donatable_type")
    public String donatable_type;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("payment_method")
    public String payment_method;
    @SerializedName("status")
    public String status;
    /**
     * Stored as an int, so the JSON value must be a whole number.
     */
    @SerializedName("value")
    public int value;
}
