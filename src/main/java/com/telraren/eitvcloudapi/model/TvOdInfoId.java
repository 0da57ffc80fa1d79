/*
 * Gson-mapped wrapper for a single TvOdInfo under the "tvod" key.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TvOdInfoId implements Serializable {

    @SerializedName("tvod")
    public TvOdInfo tvod;

}
