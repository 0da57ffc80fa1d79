/*
 * Error body with a single "message" value read by Gson; toString returns it unchanged, so it is
 * null when the key is absent.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InvoiceError implements Serializable {
    @SerializedName("message")
    public String message;

    @Override
    public String toString() {
        return message;
    }
}
