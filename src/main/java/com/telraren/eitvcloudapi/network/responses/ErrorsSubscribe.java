/*
 * Error block of a coupon subscription reply; its inner Coupon holds the FIELD message list and
 * shadows the top-level Coupon class within this file.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ErrorsSubscribe {

    @SerializedName("coupon")
    public Coupon coupon;

    public class Coupon {
        @SerializedName("FIELD")
        public List<String> field;
    }
}
