/*
 * Gson-mapped user account data: identity, language, permission, parental control level,
 * login-provider flags, guest status, properties and account settings. It appears nested under the
 * key "user" in User, EditUser, GenericUser and the new-user bodies.
 */
package com.telraren.eitvcloudapi.model.user;

import com.telraren.eitvcloudapi.model.Property;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("email")
    public String email;

    @SerializedName("name")
    public String name;

    @SerializedName("collection")
    public String collection;

    @SerializedName("type")
    public String type;

    @SerializedName("thumb_url")
    public String thumb_url;

    @SerializedName("language")
    public String language;

    @SerializedName("permission")
    public String permission;

    /**
     * Read as an int; a missing key leaves it at 0.
     */
    @SerializedName("parental_control")
    public int parental_control;

    @SerializedName("brazilian")
    public boolean brazilian;

    @SerializedName("cpf")
    public String cpf;

    /**
     * Login-provider flags, one per provider; each is false when its key is absent.
     */
    @SerializedName("google")
    public boolean google;

    @SerializedName("facebook")
    public boolean facebook;

    @SerializedName("guest")
    public boolean guest;

    /**
     * Extra key-value style entries of the Property model type, left null when the key is absent.
     */
    @SerializedName("properties")
    public List<Property> properties;

    @SerializedName("panaccess")
    public String panaccess;

    @SerializedName("email_unsubscribed")
    public boolean email_unsubscribed;

    /**
     * Kept as a string, so any leading zeros survive.
     */
    @SerializedName("payment_card_last_4_digits")
    public String payment_card_last_4_digits;

    @SerializedName("user_file")
    public String user_file;


    @SerializedName("password_locked")
    public boolean password_locked;


}
