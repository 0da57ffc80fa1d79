/*
 * Gson payer block of four strings plus a nested Address, which is sent as the "address" object
 * inside it.
 */
package com.telraren.eitvcloudapi.network.requests.posts.subscriptions;

import com.google.gson.annotations.SerializedName;

/**
 * The payer block of a subscription payment.
 */
public class Payer {

    @SerializedName("name")
    public String name;

    @SerializedName("cpf_cnpj")
    public String cpf_cnpj;

    @SerializedName("phone_area_code")
    public String phone_area_code;

    @SerializedName("phone_number")
    public String phone_number;

    @SerializedName("address")
    public Address address;
}
