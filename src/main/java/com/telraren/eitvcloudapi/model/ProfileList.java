package com.telraren.eitvcloudapi.model;

import ed.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProfileList implements Serializable {

    @SerializedName("profiles")
    public List<Profile> profiles;

}
