package com.telraren.eitvcloudapi.model;

import ed.SerializedName;

import java.io.Serializable;

public class TvOdInfoId implements Serializable {

    @SerializedName("tvod")
    public TvOdInfo tvod;

}
