/*
 * Gson-mapped holder for a single activation key string.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

public class ActivationCode {
    @SerializedName("key")
    public String key;

    public ActivationCode() {
    }
}
