/*
 * Reply holding a payment session id and a page value, each read from its own key; it is
 * Serializable and has only String fields.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PagSeguroSessionIdResponse implements Serializable {

    @SerializedName("pagseguro_session_id")
    public String pagseguro_session_id;

    @SerializedName("page")
    public String page;
}
