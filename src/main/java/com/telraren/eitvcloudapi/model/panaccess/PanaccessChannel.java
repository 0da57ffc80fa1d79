package com.telraren.eitvcloudapi.model.panaccess;

import ed.SerializedName;

import java.io.Serializable;

public class PanaccessChannel implements Serializable {

    @SerializedName("serviceId")
    public String serviceId;

    @SerializedName("company")
    public String company;

}
