/*
 * Reply to a user group subscription: a boolean status, the group info, the coupon applied, and
 * validation errors. Errors maps each rejected input to its message list. The keys are flat, with
 * dots as part of the key, and are grouped by payer, address and card holder prefixes, plus
 * card_number, base and coupon.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.telraren.eitvcloudapi.model.UserGroupInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class SubscribeUserGroupResponse implements Serializable {

    @SerializedName("status")
    public boolean status;

    @SerializedName("user_group")
    public UserGroupInfo user_group;

    @SerializedName("coupon")
    public Coupon coupon;

    @SerializedName("errors")
    public Errors errors;

    /**
     * Gson fills each LinkedList field as a LinkedList because the declared type is concrete; a
     * key the reply omits leaves its field null, so callers check before reading.
     */
    public class Errors {

        @SerializedName("payer.name")
        public LinkedList<String> payer_name;

        @SerializedName("payer.cpf_cnpj")
        public LinkedList<String> payer_cpf_cnpj;

        @SerializedName("payer.phone_number")
        public LinkedList<String> payer_phone_number;

        @SerializedName("payer.phone_area_code")
        public LinkedList<String> payer_phone_area_code;

        /**
         * The address keys carry no payer prefix, yet they are stored in the payer_address fields.
         */
        @SerializedName("address.street")
        public LinkedList<String> payer_address_street;

        @SerializedName("address.number")
        public LinkedList<String> payer_address_number;

        @SerializedName("address.complement")
        public LinkedList<String> payer_address_complement;

        @SerializedName("address.city")
        public LinkedList<String> payer_address_city;

        @SerializedName("address.zip_code")
        public LinkedList<String> payer_address_zip_code;

        @SerializedName("address.district")
        public LinkedList<String> payer_address_district;

        @SerializedName("address.state")
        public LinkedList<String> payer_address_state;

        @SerializedName("address.country")
        public LinkedList<String> payer_address_country;

        @SerializedName("card_holder.name")
        public LinkedList<String> card_holder_name;

        @SerializedName("card_holder.cpf_cnpj")
        public LinkedList<String> card_holder_cpf_cnpj;

        @SerializedName("card_holder.phone_number")
        public LinkedList<String> card_holder_phone_number;

        @SerializedName("card_holder.phone_area_code")
        public LinkedList<String> card_holder_phone_area_code;

        @SerializedName("card_holder.date_of_birth")
        public LinkedList<String> card_holder_date_of_birth;

        @SerializedName("card_number")
        public LinkedList<String> card_number;

        @SerializedName("base")
        public LinkedList<String> base;

        /**
         * Declared as the List interface, which Gson fills with its default ArrayList.
         */
        @SerializedName("coupon")
        public List<String> coupon_errors;

    }
}
