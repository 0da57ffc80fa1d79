/*
 * Wraps a PIN so the body is an object whose only key is pin.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.google.gson.annotations.SerializedName;

public class ParentalControlPin {

    @SerializedName("pin")
    String pin;

    public ParentalControlPin(String pin){
        this.pin = pin;
    }
}
