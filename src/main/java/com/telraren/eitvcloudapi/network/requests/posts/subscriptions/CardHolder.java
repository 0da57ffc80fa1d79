package com.telraren.eitvcloudapi.network.requests.posts.subscriptions;

import com.google.gson.annotations.SerializedName;

/**
 * The card holder block of a subscription paid by card.
 */
public class CardHolder {

    @SerializedName("name")
    public String name;

    @SerializedName("date_of_birth")
    public String date_of_birth;

    @SerializedName("cpf_cnpj")
    public String cpf_cnpj;

    @SerializedName("phone_area_code")
    public String phone_area_code;

    @SerializedName("phone_number")
    public String phone_number;
}
