/*
 * Holds the sign-up form fields that Gson writes as the nested user object; the snake_case field
 * names match the JSON keys.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.network.requests.posts.PropertiesAttributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class FormUserData {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("email_confirmation")
    @Expose
    public String email_confirmation;
    @SerializedName("password")
    @Expose
    public String password;
    @SerializedName("password_confirmation")
    @Expose
    public String password_confirmation;
    @SerializedName("cpf")
    @Expose
    public String cpf;
    /**
     * A primitive, so it defaults to false and is always written, while Gson by default omits
     * String fields left null.
     */
    @SerializedName("brazilian")
    @Expose
    public boolean brazilian;
    @SerializedName("international_id")
    @Expose
    public String international_id;
    @SerializedName("language")
    @Expose
    public String language;
    @SerializedName("permission")
    @Expose
    public String permission;
    /**
     * Each map entry becomes a JSON property named by its key, with a serialized
     * PropertiesAttributes as its value.
     */
    @SerializedName("properties_attributes")
    @Expose
    public Map<String, PropertiesAttributes> properties_attributes;

}
