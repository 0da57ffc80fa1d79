/*
 * Reply to a media payment; the status key is read as the boolean success.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PayTVODMediaResponse implements Serializable {
    @SerializedName("status")
    public boolean success;

    /**
     * Filled from video or audio, whichever key the reply uses, so one field serves both media
     * kinds.
     */
    @SerializedName(value = "video", alternate = {"audio"})
    public GeneralMediaInfo mediaInfo;

    @SerializedName("coupon")
    public Coupon coupon;

    @SerializedName("errors")
    public Errors errors;

    /**
     * Coupon messages come from errors.coupon as a plain string list.
     */
    public class Errors {
        @SerializedName("coupon")
        public List<String> coupon_errors;
    }
}
