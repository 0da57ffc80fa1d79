/*
 * Gson-mapped full user profile. It holds the UserInfo, the ids of the user's channels, unlocked
 * and blocked achievements with points and rank, and payment details. The payment details are held
 * in the nested PaymentInfo, which in turn holds a UserAddress; both are inner classes, so each
 * instance belongs to an enclosing object.
 */
package com.telraren.eitvcloudapi.model.user;

import com.telraren.eitvcloudapi.model.Achievement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class User implements Serializable {

    @SerializedName("user")
    public UserInfo userInfo;

    /**
     * Channel ids as plain strings, read from the JSON key "channels".
     */
    @SerializedName("channels")
    public LinkedList<String> channelsIds;

    @SerializedName("achievements")
    public List<Achievement> achievements;

    /**
     * Achievements the user has not unlocked, kept apart from achievements.
     */
    @SerializedName("achievements_blocked")
    public List<Achievement> achievements_blocked;

    @SerializedName("achievement_points")
    public int achievement_points;

    @SerializedName("achievement_rank")
    public int achievement_rank;

    @SerializedName("payment_info")
    public PaymentInfo payment_info;

    /**
     * Inner class; an instance is bound to the User that created it.
     */
    public class PaymentInfo implements Serializable {

        @SerializedName("name")
        public String name;

        @SerializedName("address")
        public UserAddress address;

        @SerializedName("cpf_cnpj")
        public String cpf_cnpj;

        /**
         * Inner class of PaymentInfo, so each address is bound to a PaymentInfo instance.
         */
        public class UserAddress implements Serializable {

            @SerializedName("zip_code")
            public String zip_code;

            @SerializedName("street")
            public String street;

            @SerializedName("number")
            public String number;

            @SerializedName("complement")
            public String complement;

            @SerializedName("city")
            public String city;

            @SerializedName("state")
            public String state;

            @SerializedName("district")
            public String district;
        }
    }
}
