/*
 * Body for social login and social sign-up. It carries an access token and a provider name, plus
 * optional language, version, permission and custom properties, on top of the inherited DeviceInfo
 * fields.
 */
package com.telraren.eitvcloudapi.network.requests.posts.login;

import com.telraren.eitvcloudapi.model.user.DeviceInfo;
import com.telraren.eitvcloudapi.network.requests.posts.PropertiesAttributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SocialUserData extends DeviceInfo {

    @SerializedName("access_token")
    @Expose
    public String access_token;
    @SerializedName("provider")
    @Expose
    public String provider;
    @SerializedName("language")
    @Expose
    public String language;
    @SerializedName("version")
    @Expose
    public String version;
    @SerializedName("permission")
    @Expose
    public String permission;
    /**
     * The map keys become JSON property names under properties_attributes.
     */
    @SerializedName("properties_attributes")
    @Expose
    public Map<String, PropertiesAttributes> properties_attributes;

    /**
     * Sets only the token and provider. The other fields stay null, and Gson leaves them out
     * unless it is configured to serialize nulls.
     */
    public SocialUserData(String accessToken, String provider) {
        this.access_token = accessToken;
        this.provider = provider;
    }
}
