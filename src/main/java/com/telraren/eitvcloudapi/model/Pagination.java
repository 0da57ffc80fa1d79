package com.telraren.eitvcloudapi.model;

import ed.SerializedName;

import java.io.Serializable;

public class Pagination implements Serializable {

    @SerializedName("last")
    public boolean last = true;

    @SerializedName("current")
    public int current = 1;

}
