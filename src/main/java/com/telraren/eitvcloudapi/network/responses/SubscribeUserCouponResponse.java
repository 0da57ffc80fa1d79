/*
 * Reply to a coupon subscription: a boolean status, the user group joined, and coupon errors in
 * the ErrorsSubscribe shape.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.google.gson.annotations.SerializedName;

public class SubscribeUserCouponResponse {

    @SerializedName("status")
    public boolean status;

    @SerializedName("user_group_id")
    public String user_group_id;

    @SerializedName("errors")
    public ErrorsSubscribe errors;
}
