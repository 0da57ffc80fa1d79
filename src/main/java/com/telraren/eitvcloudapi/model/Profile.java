/*
 * Gson-mapped viewer profile with id, name, avatar, whether a PIN is active, and a nested kind
 * that lists menu items and a parental control level.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class Profile implements Serializable {

    /**
     * A boxed Boolean, so a missing key leaves null, which is distinct from false.
     */
    @SerializedName("pin_active")
    public Boolean pin_active;

    @SerializedName("id")
    public String id;

    @SerializedName("profile_kind")
    public ProfileKind profile_kind;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("name")
    public String name;

    /**
     * Kind of a profile, with its own id and name, the menu item strings it offers, and an int
     * parental control level.
     */
    public class ProfileKind implements Serializable {

        @SerializedName("menu_items")
        public LinkedList<String> menu_items;

        @SerializedName("parental_control")
        public int parental_control;

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

    }

}
