/*
 * Reply to an audio payment: a boolean status, the paid audio's info, any coupon applied, and
 * errors whose audio.FIELD list holds the messages.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PayTVODAudiosResponse {

    @SerializedName("status")
    public boolean status;

    /**
     * Package-private, unlike the other fields, so only code in this package can read it directly.
     */
    @SerializedName("audio")
    GeneralMediaInfo audio;

    @SerializedName("coupon")
    public Coupon coupon;

    @SerializedName("errors")
    public Errors errors;

    /**
     * Separate from the top-level audio key: this is the error entry found under errors.audio.
     */
    public class Audio implements Serializable{

        @SerializedName("FIELD")
        List<String> error_message;
    }

    public class Errors implements Serializable {

        @SerializedName("audio")
        public Audio audio;
    }

}
