/*
 * Gson-mapped wrapper for the list under the "profiles" key.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProfileList implements Serializable {

    @SerializedName("profiles")
    public List<Profile> profiles;

}
