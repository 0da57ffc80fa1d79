/*
 * Gson-mapped channel record holding a service identifier and a company string.
 */
package com.telraren.eitvcloudapi.model.panaccess;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PanaccessChannel implements Serializable {

    @SerializedName("serviceId")
    public String serviceId;

    @SerializedName("company")
    public String company;

}
