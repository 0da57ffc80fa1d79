/*
 * Gson-mapped invoice with its URL, status, any errors and amount; the dates arrive as unparsed
 * strings.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Invoice implements Serializable {

    @SerializedName("url")
    public String url;

    @SerializedName("expires_at")
    public String expires_at;

    @SerializedName("status")
    public String status;

    @SerializedName("errors")
    public List<InvoiceError> errors;

    @SerializedName("date")
    public String date;

    /**
     * Fractional amount, read as a double.
     */
    @SerializedName("value")
    public double value;

}
